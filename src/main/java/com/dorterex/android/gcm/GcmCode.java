package com.dorterex.android.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Keeps the device's GCM registration id in two slots of the private "gcmdata" preferences: the
 * backup id, written as soon as registration succeeds, and the registration id, written only once
 * the server has accepted the backup id. An empty registration id means the upload is still due.
 */
public class GcmCode {

    private static final String TAG = "GcmCode";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_BACKUP_REG_ID = "backup_registration_id";

    Activity activity;

    public GcmCode(Activity activity) {
        this.activity = activity;
    }

    /** True when the messaging service can be reached on this device. */
    public boolean checkPlayServices() {
        try {
            return GoogleCloudMessaging.getInstance(activity) != null;
        } catch (Exception e) {
            Log.i(TAG, "This device is not supported.");
            return false;
        }
    }

    public String getRegistrationId(Context context) {
        return getGCMPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public void storeRegistrationId(Context context, String regId) {
        getGCMPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public String getBackUpRegistrationId(Context context) {
        return getGCMPreferences(context).getString(PROPERTY_BACKUP_REG_ID, "");
    }

    public void backUpRegistrationId(Context context, String regId) {
        getGCMPreferences(context).edit().putString(PROPERTY_BACKUP_REG_ID, regId).commit();
    }

    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("gcmdata", Context.MODE_PRIVATE);
    }
}
