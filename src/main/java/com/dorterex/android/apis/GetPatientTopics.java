package com.dorterex.android.apis;

import android.app.Activity;

/**
 * The patient topics (url_get_patient_topics) or a topic search (url_search_topic): the reply is a JSON
 * array of topics. Some screens also send other list GETs through it and parse the array themselves.
 */
public class GetPatientTopics extends GetApi {

    public GetPatientTopics(Activity activity) {
        super(activity);
    }
}
