package com.ixtalin.stickyList.util;

/**
 * The list view an animation adapter works on: ListViewAnimations' ListViewWrapper.
 */
public interface ListViewWrapper extends com.nhaarman.listviewanimations.util.ListViewWrapper {
}
