package com.dorterex.android.gcm;

import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.GCMReceiver;

public class TestBroadCast extends GCMReceiver {

	/**
	 * No super call: the Mixpanel receiver's own handling never runs; this only logs.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Reaced inside Broadcast");
	}

}
