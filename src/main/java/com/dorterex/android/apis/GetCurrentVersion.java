package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Asks the server whether the member is still active and which app version is current. The reply
 * is a JSON object (isuseractive, currentversion, appversioncode, isupdaterequired,
 * appversionname).
 */
public class GetCurrentVersion extends GetApi {

    public GetCurrentVersion(Activity activity) {
        super(activity);
    }
}
