/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: only the editor tool names this app asks for.
 */
package com.aviary.android.feather.sdk.internal.filters;

public class ToolLoaderFactory {

	public enum Tools {
		CROP, BLUR, DRAW, TEXT, ORIENTATION, LIGHTING, VIGNETTE
	}

	private ToolLoaderFactory() {
	}
}
