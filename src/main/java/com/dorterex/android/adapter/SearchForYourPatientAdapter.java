package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * Topic search results: the same rows as ForYourPatientAdapter, bound to the search results'
 * wrapper (a SearchForYourPatientModelWrapper is a ForYourPatientModelWrapper).
 */
public class SearchForYourPatientAdapter extends ForYourPatientAdapter {

    public SearchForYourPatientAdapter(Activity activity, Context context) {
        super(activity, context);
    }
}
