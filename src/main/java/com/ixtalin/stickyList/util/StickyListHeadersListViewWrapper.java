package com.ixtalin.stickyList.util;

import com.ixtalin.stickyList.StickyListHeadersListView;

/**
 * Lets the animation adapters work on a StickyListHeadersListView: ListViewAnimations'
 * StickyListHeadersListViewWrapper.
 */
public class StickyListHeadersListViewWrapper extends com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper implements ListViewWrapper {

    public StickyListHeadersListViewWrapper(StickyListHeadersListView listView) {
        super(listView);
    }
}
