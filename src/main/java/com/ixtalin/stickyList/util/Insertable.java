package com.ixtalin.stickyList.util;

/**
 * Inserts an item of type T at index i, not only at the end.
 */
public interface Insertable<T> {

    /**
     * insert item at position
     */
    void add(int i, T item);
}
