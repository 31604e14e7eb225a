/*
 * Extends LinearLayoutManager and overrides only onLayoutChildren, running the normal layout pass
 * inside a catch.
 */
package com.fenroza.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager that logs, instead of crashing on, a list changed under a running layout. */
public class ErrorCatchLinearLayoutManager extends LinearLayoutManager {

    public ErrorCatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("ErrorCatchLayout", "layout of a changed list", e);
        }
    }
}
