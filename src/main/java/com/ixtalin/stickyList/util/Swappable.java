package com.ixtalin.stickyList.util;

/**
 * Exchanges the items at two list positions.
 */
public interface Swappable {

    /**
     * swap list items
     */
    void swapItems(int positionOne, int positionTwo);
}
