/*
 * Stores two app-wide flags, SPLASH and SHORTCUT, in the private "appdata" preferences. Each flag
 * has one method that writes true, one that writes false, and a check whose default is true. So
 * the splash and shortcut creation both apply until explicitly turned off. The object is built
 * from an activity, a service or a plain context, and every method opens the preferences from the
 * first non-null one in that order. Writes use commit and complete before returning.
 */
package com.dorterex.android.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

public class SplashUtils {
    private String TAG = "TAG";

    /**
     * Only one of these three fields is assigned, by whichever constructor ran; the others stay
     * null.
     */
    Activity activity;
    Service service;
    Context context;

    public SplashUtils(Activity activity) {
        this.activity = activity;
    }

    public SplashUtils(Service service) {
        this.service = service;
    }

    /**
     * Activity and Service are both Contexts, so Java overload resolution picks the more specific
     * constructor for them. This one serves other contexts, such as an application context.
     */
    public SplashUtils(Context context) {
        this.context = context;
    }

    public void showSplash() {
        SharedPreferences userPrefs;

        if (activity != null) {
            userPrefs = activity.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else if (service != null) {
            userPrefs = service.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else {
            userPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        }
        userPrefs.edit().putBoolean("SPLASH", true).commit();
    }

    public void hideSplash() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else if (service != null) {
            userPrefs = service.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else {
            userPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        }

        userPrefs.edit().putBoolean("SPLASH", false).commit();
    }

    public Boolean shouldIShowSplash() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else if (service != null) {
            userPrefs = service.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else {
            userPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        }

        // A fresh install has no SPLASH key, so this returns true until hideSplash runs.
        return userPrefs.getBoolean("SPLASH", true);
    }

    public void setShortCut() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else if (service != null) {
            userPrefs = service.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else {
            userPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        }

        userPrefs.edit().putBoolean("SHORTCUT", true).commit();
    }

    public void noShortCut() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else if (service != null) {
            userPrefs = service.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else {
            userPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        }

        userPrefs.edit().putBoolean("SHORTCUT", false).commit();
    }

    public Boolean shouldIcreateShortCut() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else if (service != null) {
            userPrefs = service.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        } else {
            userPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        }

        // Likewise returns true until noShortCut stores false.
        return userPrefs.getBoolean("SHORTCUT", true);
    }
}
