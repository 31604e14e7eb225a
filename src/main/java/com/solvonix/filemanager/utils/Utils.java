/*
 * Resolves a color resource id to its color value through ContextCompat.
 */
package com.solvonix.filemanager.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class Utils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
