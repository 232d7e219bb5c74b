package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Fetches the members removed from the society: a JSON array of {userid}.
 */
public class GetDeletedUsersList extends GetApi {

    public GetDeletedUsersList(Activity activity) {
        super(activity);
    }
}
