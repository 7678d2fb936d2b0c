package com.ixtalin.stickyList.util;

/**
 * Hands a ListViewWrapper to an implementation after construction.
 */
public interface ListViewWrapperSetter {

    /**
     * set listview wrapper
     */
    void setListViewWrapper(ListViewWrapper listViewWrapper);
}
