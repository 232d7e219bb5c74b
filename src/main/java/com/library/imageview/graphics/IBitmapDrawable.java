package com.library.imageview.graphics;

import android.graphics.Bitmap;

/**
 * Provides access to a bitmap through the {@link #getBitmap()} method.
 */
public interface IBitmapDrawable {
	
	/**
	 * Get the bitmap
	 * @return the bitmap
	 */
	public Bitmap getBitmap();
	
}
