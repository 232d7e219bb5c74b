package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Looks up the coordinates of an event's venue (url_get_location_url + query and key): the reply
 * is a JSON object whose "results" carry a "geometry".
 */
public class GetCoordinateDetails extends GetApi {

    public GetCoordinateDetails(Activity activity) {
        super(activity);
    }
}
