package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Events of one category (url_get_intenational_list) or an event search (url_search_events): the
 * reply is a JSON array of events and ads.
 */
public class GetEventList extends GetApi {

    public GetEventList(Activity activity) {
        super(activity);
    }
}
