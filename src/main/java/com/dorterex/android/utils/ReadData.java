/*
 * Tracks which journals, articles and announcements have been read, as boolean flags keyed by item
 * id in private preferences. Journals are kept in "jounaldata" under "J" plus the id. Articles and
 * announcements share "articledata", under "A" and "AN" plus the id. Each check defaults to false,
 * and each marking call commits true and then returns true whatever the commit result.
 */
package com.dorterex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ReadData {

    Activity activity;

    public ReadData(Activity activity) {
        this.activity = activity;
    }

    //Function to check whether a journal is read
    public Boolean isJournalRead(String id) {
        // For example, id "42" is looked up as key "J42".
        SharedPreferences userPrefs = activity.getSharedPreferences("jounaldata", Context.MODE_PRIVATE);

        //noinspection UnnecessaryLocalVariable
        Boolean value = userPrefs.getBoolean("J" + id, false);


        return value;
    }

    public Boolean journalRead(String id) {
        SharedPreferences userPrefs = activity.getSharedPreferences("jounaldata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("J" + id, true).commit();
        return true;
    }


    //Function to check whether an article is read
    public Boolean isArticleRead(String id) {
        SharedPreferences userPrefs = activity.getSharedPreferences("articledata", Context.MODE_PRIVATE);

        //noinspection UnnecessaryLocalVariable
        Boolean value = userPrefs.getBoolean("A" + id, false);


        return value;
    }

    public Boolean articleRead(String id) {
        SharedPreferences userPrefs = activity.getSharedPreferences("articledata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("A" + id, true).commit();
        return true;
    }


    //Function to check whether an announcement is read
    public Boolean isAnnouncementRead(String id) {
        // Uses the same file as the article flags; only the key prefix keeps the two apart.
        SharedPreferences userPrefs = activity.getSharedPreferences("articledata", Context.MODE_PRIVATE);

        //noinspection UnnecessaryLocalVariable
        Boolean value = userPrefs.getBoolean("AN" + id, false);


        return value;
    }

    public Boolean announcementRead(String id) {
        SharedPreferences userPrefs = activity.getSharedPreferences("articledata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("AN" + id, true).commit();
        return true;
    }
}
