/*
 * An ArrayAdapter that inflates num_choose_item for each row, so that layout must be a single
 * TextView for ArrayAdapter to set the text.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellador.xiaocaobobo.R;

import java.util.List;

/**
 * The gift quantities offered in the popup, one a row, read from the list as it is when shown.
 */
public class NumChoose_Adapter extends ArrayAdapter<String> {

	public NumChoose_Adapter(Context context, List<String> list) {
		super(context, R.layout.num_choose_item, list);
	}
}
