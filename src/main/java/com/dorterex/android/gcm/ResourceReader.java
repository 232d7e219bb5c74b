/*
 * Empty class with only a package-private no-argument constructor.
 */
package com.dorterex.android.gcm;

public class ResourceReader {
	ResourceReader() {
	}
}
