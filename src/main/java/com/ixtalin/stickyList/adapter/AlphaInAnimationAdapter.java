package com.ixtalin.stickyList.adapter;

import android.widget.BaseAdapter;

/**
 * Fades in each item view the first time it is shown: ListViewAnimations' AlphaInAnimationAdapter.
 */
public class AlphaInAnimationAdapter extends com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
