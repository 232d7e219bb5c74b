package com.dorterex.android.apis;

import android.app.Activity;

/**
 * One event (url_get_event_details with its id): the reply is a JSON array whose first element
 * is the event.
 */
public class GetEventDetail extends GetApi {

    public GetEventDetail(Activity activity) {
        super(activity);
    }
}
