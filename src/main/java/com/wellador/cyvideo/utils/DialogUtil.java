/*
 * Builds dialogs that wrap a caller's view in an untitled or titled window with a transparent
 * background, and changes an existing dialog's height.
 */
package com.wellador.cyvideo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil {

	/**
	 * Builds (but does not show) a dialog holding view, width x height pixels; a width of 0 fills
	 * the screen's width. An empty title shows no title bar.
	 */
	public static Dialog showDialog(Context context, String title, View view, int width, int height) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature has to come before setContentView, so the title is settled first.
		if (title == null || title.length() == 0)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			dialog.setTitle(title);
		dialog.setContentView(view);
		// A transparent window background lets the view's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// height passes through unchanged, so layout constants such as WRAP_CONTENT work for it;
		// any width of 0 or less, WRAP_CONTENT included, becomes MATCH_PARENT.
		dialog.getWindow().setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height);
		return dialog;
	}

	/** Sets the dialog's height in pixels. */
	public static void ResizeDialog(Context context, int height, Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Only the height changes; the other window attributes are written back as read. context
		// is not used.
		lp.height = height;
		window.setAttributes(lp);
	}
}
