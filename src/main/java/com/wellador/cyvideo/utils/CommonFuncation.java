/*
 * Small UI helpers: a clock string, dip-to-pixel conversion, and showing or hiding the soft
 * keyboard for an EditText.
 */
package com.wellador.cyvideo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonFuncation {

	/** The current time as "HH:mm", as chat lines show it. */
	public static String getTime() {
		// A new SimpleDateFormat on each call, so no formatter is shared between threads; the
		// device's time zone applies.
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5
		// + 0.5 = 5.0, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Focuses the field and opens the soft keyboard on it. */
	public static void showInputMethodForQuery(Context context, EditText editText) {
		editText.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
	}

	/**
	 * Uses the field's window token, so the keyboard closes for that window whichever view in it
	 * has focus.
	 */
	public static void hideInputMethod(Context context, EditText editText) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
