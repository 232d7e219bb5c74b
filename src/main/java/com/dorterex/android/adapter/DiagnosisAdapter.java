package com.dorterex.android.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.calvetec.android.R;

/**
 * Suggests diagnosis names (the media_diagnoses list) while the member types in a diagnosis or
 * case search field. The row layout is a single TextView.
 */
public class DiagnosisAdapter extends ArrayAdapter<String> {

    public DiagnosisAdapter(Activity activity, int rowLayout) {
        super(activity, rowLayout, activity.getResources().getStringArray(R.array.media_diagnoses));
    }
}
