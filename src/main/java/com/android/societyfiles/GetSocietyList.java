package com.android.societyfiles;

import android.app.Activity;

import com.dorterex.android.apis.GetApi;

/**
 * Fetches the whole society file list from the URL set by setSearchUrl.
 */
public class GetSocietyList extends GetApi {

	public GetSocietyList(Activity activity) {
		super(activity);
	}
}
