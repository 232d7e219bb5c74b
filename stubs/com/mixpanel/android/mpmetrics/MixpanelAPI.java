/*
 * Stand-in for the Mixpanel analytics library (com.mixpanel.android.mpmetrics), which is not served.
 * This is not the vendor's code: a plain stand-in with only the members this app calls. It sends
 * nothing anywhere; events are logged, and there are never notifications or surveys to show.
 */
package com.mixpanel.android.mpmetrics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

	private static final String LOGTAG = "MixpanelAPI";
	private static final Map<String, MixpanelAPI> sInstances = new HashMap<String, MixpanelAPI>();

	private final String mToken;
	private final People mPeople = new People();

	private MixpanelAPI(String token) {
		mToken = token;
	}

	/** One instance per token. */
	public static MixpanelAPI getInstance(Context context, String token) {
		synchronized (sInstances) {
			MixpanelAPI instance = sInstances.get(token);
			if (instance == null) {
				instance = new MixpanelAPI(token);
				sInstances.put(token, instance);
			}
			return instance;
		}
	}

	public void track(String eventName, JSONObject properties) {
		Log.i(LOGTAG, "track " + eventName + " " + properties);
	}

	public void flush() {
	}

	public void registerSuperPropertiesOnce(JSONObject superProperties) {
		Log.i(LOGTAG, "super properties " + superProperties);
	}

	public People getPeople() {
		return mPeople;
	}

	public class People {

		private String mDistinctId;

		public void identify(String distinctId) {
			mDistinctId = distinctId;
		}

		public void set(String property, Object value) {
			Log.i(LOGTAG, "people " + property + " = " + value);
		}

		public void initPushHandling(String senderID) {
			Log.i(LOGTAG, "push handling for " + mDistinctId + " (token " + mToken + ", sender " + senderID + ")");
		}

		public void showNotificationIfAvailable(Activity parent) {
		}

		/** The stand-in has no surveys. */
		public Survey getSurveyIfAvailable() {
			return null;
		}

		public void showSurvey(Survey s, Activity parent) {
		}
	}
}
