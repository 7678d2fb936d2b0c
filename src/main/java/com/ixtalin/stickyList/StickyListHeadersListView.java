package com.ixtalin.stickyList;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list whose section headers stick to its top: the StickyListHeaders library's list view.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
