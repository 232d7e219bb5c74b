package com.dorterex.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.GCMReceiver;

public class TestBroadCast extends GCMReceiver {

	/**
	 * No super call: the Mixpanel receiver's own handling never runs. The push is handed to
	 * GcmIntentService, which turns it into a notification.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Reaced inside Broadcast");
		context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
	}

}
