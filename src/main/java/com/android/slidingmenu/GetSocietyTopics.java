package com.android.slidingmenu;

import android.app.Activity;

/**
 * Searches the society files (url_society_search); the reply has the same rows as the full list.
 */
public class GetSocietyTopics extends GetSocietyFileList {

	public GetSocietyTopics(Activity activity) {
		super(activity);
	}
}
