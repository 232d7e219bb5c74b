/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: the editor's content service; the stand-in editor has no
 * downloadable content, so there is nothing to fetch.
 */
package com.aviary.android.feather.cds;

import android.app.IntentService;
import android.content.Intent;

public class AviaryCdsService extends IntentService {

	public AviaryCdsService() {
		super("AviaryCdsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
