/*
 * Stores announcement state as booleans in the private "anndata" preferences. There is one flag
 * per version, under "V" plus the version, and one SHOW_DOT flag. newAnnouncements and
 * announcementsRead set a version flag to true or false, and hasNewAnnouncements reads it back.
 * showDot, hideDot and shouldIshowDot do the same for the dot. Every method opens the preferences
 * from the activity when one was given, otherwise from the service, and writes use commit, so they
 * finish before returning.
 */
package com.dorterex.android.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

public class AnnouncementUtils {
    private String TAG = "TAG";

    /**
     * Only the field matching the constructor used is assigned; the other stays null.
     */
    Activity activity;
    Service service;

    public AnnouncementUtils(Activity activity) {
        this.activity = activity;
    }

    public AnnouncementUtils(Service service) {
        this.service = service;
    }

    /**
     * For example, version "2.1" is stored under key "V2.1", and a null version becomes key
     * "Vnull".
     */
    public void newAnnouncements(String version) {
        SharedPreferences userPrefs;

        if (activity != null) {
            userPrefs = activity.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        } else {
            userPrefs = service.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        }
        userPrefs.edit().putBoolean("V" + version, true).commit();
    }

    public Boolean shouldIshowDot() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        } else {
            userPrefs = service.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        }

        // Defaults to true, so the dot shows until hideDot has stored false.
        return userPrefs.getBoolean("SHOW_DOT", true);
    }

    public void showDot() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        } else {
            userPrefs = service.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        }

        userPrefs.edit().putBoolean("SHOW_DOT", true).commit();
    }

    public void hideDot() {
        SharedPreferences userPrefs;

        if (activity != null) {
            userPrefs = activity.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        } else {
            userPrefs = service.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        }

        userPrefs.edit().putBoolean("SHOW_DOT", false).commit();
    }

    public void announcementsRead(String version) {
        SharedPreferences userPrefs;

        if (activity != null) {
            userPrefs = activity.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        } else {
            userPrefs = service.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        }

        userPrefs.edit().putBoolean("V" + version, false).commit();
    }

    /**
     * A version that was never marked by newAnnouncements reads as false, the same as one marked
     * read.
     */
    public Boolean hasNewAnnouncements(String version) {
        SharedPreferences userPrefs;

        if (activity != null) {
            userPrefs = activity.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        } else {
            userPrefs = service.getSharedPreferences("anndata", Context.MODE_PRIVATE);
        }

        //noinspection UnnecessaryLocalVariable
        Boolean value = userPrefs.getBoolean("V" + version, false);


        return value;
    }


}
