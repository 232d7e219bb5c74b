/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: decodes a picture (a content/file Uri or a plain path) no larger
 * than the given bounds, keeping its proportions. Answers null when it cannot be read.
 */
package com.aviary.android.feather.sdk.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {

	private static final String TAG = "DecodeUtils";

	private DecodeUtils() {
	}

	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH, ImageInfo info) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeStream(context, uri, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			info.originalWidth = options.outWidth;
			info.originalHeight = options.outHeight;

			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (maxW > 0 && maxH > 0 && options.outWidth / (options.inSampleSize * 2) >= maxW
					&& options.outHeight / (options.inSampleSize * 2) >= maxH) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = decodeStream(context, uri, options);
			if (bitmap == null) {
				return null;
			}
			float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
			if (maxW > 0 && maxH > 0 && scale < 1) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "cannot decode " + uri, e);
			return null;
		}
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		String scheme = uri.getScheme();
		InputStream in = scheme == null || "file".equals(scheme)
				? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
