package com.android.imagediary;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.calvetec.android.R;

/**
 * Suggests body regions (the media_body_regions list) while the member types the region of a
 * case. The row layout is a single TextView.
 */
public class LocationAdapter extends ArrayAdapter<String> {

	public LocationAdapter(Activity activity, int rowLayout) {
		super(activity, rowLayout, activity.getResources().getStringArray(R.array.media_body_regions));
	}
}
