/*
 * Contract for turning one bitmap into another, returned to the caller.
 */
package com.solvonix.filemanager.view.universalimageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {

	public Bitmap process(Bitmap originBitmap);
}
