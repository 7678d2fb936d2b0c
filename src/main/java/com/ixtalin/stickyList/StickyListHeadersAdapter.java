package com.ixtalin.stickyList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also supplies header views, grouped per position by getHeaderId.
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * get headerview
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * get headerid
     */
    long getHeaderId(int position);

}
