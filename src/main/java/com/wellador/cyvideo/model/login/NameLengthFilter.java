/*
 * LengthFilter trims typed or pasted text so that the total stays within max.
 */
package com.wellador.cyvideo.model.login;

import android.text.InputFilter;

/**
 * Keeps the text at most max characters long.
 */
public class NameLengthFilter extends InputFilter.LengthFilter {

	public NameLengthFilter(int max) {
		super(max);
	}
}
