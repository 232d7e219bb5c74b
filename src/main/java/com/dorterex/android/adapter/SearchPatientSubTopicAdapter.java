package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * Sub-topic search results: the same rows, PDF and share actions as PatientSubTopicAdapter, bound to
 * the search results' wrapper (a SearchSubTopicModelWrapper is a PatientSubTopicModelWrapper).
 */
public class SearchPatientSubTopicAdapter extends PatientSubTopicAdapter {

    public SearchPatientSubTopicAdapter(Activity activity, Context context) {
        super(activity, context);
    }
}
