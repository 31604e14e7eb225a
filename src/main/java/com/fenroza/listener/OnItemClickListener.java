/*
 * Callback for a tap and a long press on a list item at a position.
 */
package com.fenroza.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
