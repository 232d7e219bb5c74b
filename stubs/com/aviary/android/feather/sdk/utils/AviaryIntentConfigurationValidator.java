/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: checks that the application supplies the editor's credentials
 * and that the editor screen is declared; throws when either is missing.
 */
package com.aviary.android.feather.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.aviary.android.feather.sdk.FeatherActivity;
import com.aviary.android.feather.sdk.IAviaryClientCredentials;

public class AviaryIntentConfigurationValidator {

	private AviaryIntentConfigurationValidator() {
	}

	public static void validateConfiguration(Context context) {
		if (!(context.getApplicationContext() instanceof IAviaryClientCredentials)) {
			throw new IllegalStateException("The application must implement IAviaryClientCredentials");
		}
		if (context.getPackageManager().resolveActivity(new Intent(context, FeatherActivity.class), 0) == null) {
			throw new IllegalStateException(FeatherActivity.class.getName() + " is not declared in the manifest");
		}
	}
}
