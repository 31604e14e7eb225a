/*
 * Only the (Context, AttributeSet) constructor, the one XML inflation calls, is offered, so code
 * cannot create it from a Context alone.
 */
package com.solvonix.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The file manager's name for com.example.selectimage.customview.ShadowLayout.
 */
public class ShadowLayout extends com.example.selectimage.customview.ShadowLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
