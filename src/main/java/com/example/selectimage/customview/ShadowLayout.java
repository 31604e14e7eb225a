/*
 * A FrameLayout styled in code as a card, sized in dp through the screen density. For example, at
 * density 2.0 the corners get a 16 px radius, the elevation is 8 px and the padding is 16 px on
 * each side.
 */
package com.example.selectimage.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card: white rounded frame with a drop shadow. com.solvonix.filemanager.view.ShadowLayout is the
 * same view.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(8 * density);
        setBackground(card);
        setElevation(4 * density);
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad);
    }
}
