/*
 * Stores app version strings in the private "versiondata" preferences file, reached through either
 * an Activity or a Service passed to a constructor. Each method uses the Activity when one is set
 * and otherwise the Service, so an instance built with a Service falls through to it because the
 * activity field stays null. Three string keys hold an old version, a new version and a version
 * name, and each reads back as "0" until it is first written.
 */
package com.dorterex.android.utils;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;

public class VersionUtils {
    private String TAG = "TAG";
    /**
     * Each constructor sets one of these two fields and leaves the other null.
     */
    Service service;
    Activity activity;

    public VersionUtils(Activity activity)
    {
        this.activity = activity;
    }


    public VersionUtils(Service service) {
        this.service = service;
    }


    public void setAppVersionOld(String appVersion){
        SharedPreferences userPrefs;
        // A non-null activity takes priority; the Service branch is used only for instances built
        // with the Service constructor.
        if(activity!=null) {
             userPrefs = activity.getSharedPreferences("versiondata", 0);
        }
        else
        {
             userPrefs = service.getSharedPreferences("versiondata", 0);
        }
            // commit() writes synchronously, so getAppVersionOld sees the value as soon as this
            // returns.
            userPrefs.edit().putString("VERSION_OLD_TOKEN",appVersion).commit();

    }
    public String getAppVersionOld(){
        SharedPreferences userPrefs;
        if(activity!=null) {
            userPrefs = activity.getSharedPreferences("versiondata", 0);
        }
        else
        {
            userPrefs = service.getSharedPreferences("versiondata", 0);
        }
            // The default is the string "0", not null, so callers get "0" before any version has
            // been saved.
            return userPrefs.getString("VERSION_OLD_TOKEN","0");
    }
    public void setAppVersionNew(String appVersion){
        SharedPreferences userPrefs;
        if(activity!=null) {
            userPrefs = activity.getSharedPreferences("versiondata", 0);
        }
        else
        {
            userPrefs = service.getSharedPreferences("versiondata", 0);
        }
        userPrefs.edit().putString("VERSION_NEW_TOKEN",appVersion).commit();

    }
    public String getAppVersionNew(){
        SharedPreferences userPrefs;
        if(activity!=null) {
            userPrefs = activity.getSharedPreferences("versiondata", 0);
        }
        else
        {
            userPrefs = service.getSharedPreferences("versiondata", 0);
        }
        // Like the other getters, reads "0" until setAppVersionNew has written the key.
        return userPrefs.getString("VERSION_NEW_TOKEN","0");
    }

    public void setAppVersionName(String appVersion){
        SharedPreferences userPrefs;
        if(activity!=null) {
            userPrefs = activity.getSharedPreferences("versiondata", 0);
        }
        else
        {
            userPrefs = service.getSharedPreferences("versiondata", 0);
        }
        userPrefs.edit().putString("APP_VERSION_NAME",appVersion).commit();

    }
    public String getAppVersionName(){
        SharedPreferences userPrefs;
        if(activity!=null) {
            userPrefs = activity.getSharedPreferences("versiondata", 0);
        }
        else
        {
            userPrefs = service.getSharedPreferences("versiondata", 0);
        }
        // Reads "0" until setAppVersionName has stored a name.
        return userPrefs.getString("APP_VERSION_NAME","0");
    }




}
