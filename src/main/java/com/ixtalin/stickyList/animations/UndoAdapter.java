/*
 * Declares two View lookups: one built for a position, one found from a view.
 */
package com.ixtalin.stickyList.animations;

import android.view.View;
import android.view.ViewGroup;

public interface UndoAdapter {
    View getUndoClickView(View view);
    View getUndoView(int position, View view, ViewGroup parent);
}
