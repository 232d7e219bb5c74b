/*
 * Stand-in for the Adobe Creative SDK foundation (com.adobe.creativesdk.foundation), which is not
 * served. This is not the vendor's code: a plain stand-in; initialising it does nothing, as nothing
 * here talks to the vendor's services.
 */
package com.adobe.creativesdk.foundation;

import android.content.Context;

public class AdobeCSDKFoundation {

	private AdobeCSDKFoundation() {
	}

	public static void initializeCSDKFoundation(Context context) {
	}
}
