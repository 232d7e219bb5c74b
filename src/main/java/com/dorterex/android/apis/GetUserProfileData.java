package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Reads one member's profile (url_profile_updation with his id). The reply is a JSON object
 * (firstname, lastname, email, phone, mobile, address, affiliation, speciality, state, city,
 * profilepic, userid).
 */
public class GetUserProfileData extends GetApi {

    public GetUserProfileData(Activity activity) {
        super(activity);
    }
}
