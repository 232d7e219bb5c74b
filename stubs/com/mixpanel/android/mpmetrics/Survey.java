/*
 * Stand-in for Mixpanel's Survey type (com.mixpanel.android.mpmetrics), which is not served.
 * This is not the vendor's code: the stand-in MixpanelAPI never has a survey, so none is made.
 */
package com.mixpanel.android.mpmetrics;

public class Survey {

	private Survey() {
	}
}
