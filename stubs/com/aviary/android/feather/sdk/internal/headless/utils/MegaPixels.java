/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: only the output size this app asks for.
 */
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
	Mp5
}
