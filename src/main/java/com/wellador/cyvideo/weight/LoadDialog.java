/*
 * A Dialog that is fully set up in its constructor, with no title, the load_dialog layout and a
 * transparent window; callers only show and dismiss it.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.wellador.xiaocaobobo.R;

/**
 * A modal spinner shown while a request runs. Back closes it; a touch outside does not.
 */
public class LoadDialog extends Dialog {

	public LoadDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
