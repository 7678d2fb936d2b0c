package com.ixtalin.stickyList.adapter;

import android.widget.BaseAdapter;

/**
 * Animates the headers of a StickyListHeadersAdapter as its items appear: ListViewAnimations'
 * StickyListHeadersAdapterDecorator. The innermost adapter must implement StickyListHeadersAdapter.
 */
public class StickyListHeadersAdapterDecorator extends com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator {

    public StickyListHeadersAdapterDecorator(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
