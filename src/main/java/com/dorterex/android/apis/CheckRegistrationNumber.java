package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Asks the backend whether a membership number is known (url_validate_reg_number with :reg
 * filled in). The reply is {"validatestatus": bool, "message": text}.
 */
public class CheckRegistrationNumber extends GetApi {

    public CheckRegistrationNumber(Activity activity) {
        super(activity);
    }
}
