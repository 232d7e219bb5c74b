/*
 * Stand-in for the Adobe Creative SDK foundation (com.adobe.creativesdk.foundation), which is not
 * served. This is not the vendor's code: a plain stand-in; initialising it only keeps the
 * application context, as nothing here talks to the vendor's services.
 */
package com.adobe.creativesdk.foundation;

import android.content.Context;

public class AdobeCSDKFoundation {

	private static Context sContext;

	private AdobeCSDKFoundation() {
	}

	public static void initializeCSDKFoundation(Context context) {
		sContext = context.getApplicationContext();
	}
}
