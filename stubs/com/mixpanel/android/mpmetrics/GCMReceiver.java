/*
 * Stand-in for Mixpanel's push receiver (com.mixpanel.android.mpmetrics), which is not served.
 * This is not the vendor's code: a plain BroadcastReceiver that handles nothing itself.
 */
package com.mixpanel.android.mpmetrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
