package com.dorterex.android.apis;

import android.app.Activity;

/**
 * A topic's sub-topics (url_get_patient_sub_topics) or a sub-topic search (url_search_sub_topic): the reply
 * is a JSON array of sub-topics and ads.
 */
public class GetPatientSubTopics extends GetApi {

    public GetPatientSubTopics(Activity activity) {
        super(activity);
    }
}
