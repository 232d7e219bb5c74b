/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: DecodeUtils.decode records the picture's original size here.
 */
package com.aviary.android.feather.sdk.internal.utils;

public class ImageInfo {

	int originalWidth;
	int originalHeight;
}
