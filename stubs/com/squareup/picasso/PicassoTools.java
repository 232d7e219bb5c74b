/*
 * Not part of Picasso: a small helper that empties a Picasso instance's memory cache, so that
 * pictures rewritten under the same path or URL are loaded again. It lives in Picasso's package
 * because the cache is package-private there.
 */
package com.squareup.picasso;

public class PicassoTools {

	private PicassoTools() {
	}

	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
