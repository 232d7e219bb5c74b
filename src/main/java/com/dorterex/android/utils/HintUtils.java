/*
 * Remembers which hints have been marked, as five boolean flags in the private "hintdata"
 * preferences. Each flag has a setter that commits true and a check that reads it back. Checks
 * default to false, so a hint counts as unset until its setter runs, and no method here writes
 * false. Every call fetches the preferences again through the activity.
 */
package com.dorterex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class HintUtils {

    /**
     * Must be non-null, since every method calls getSharedPreferences on it.
     */
    Activity activity;

    public HintUtils(Activity activity) {
        this.activity = activity;
    }

    public void setHintOnMyCases() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before this method returns.
        userPrefs.edit().putBoolean("HINT_MYCASES", true).commit();
    }

    public Boolean isHintOnMyCasesSet() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        return userPrefs.getBoolean("HINT_MYCASES", false);
    }

    public void setHintOnCreateCase() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("HINT_CREATE_CASE", true).commit();
    }

    public Boolean isHintOnCreateCaseSet() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        return userPrefs.getBoolean("HINT_CREATE_CASE", false);
    }

    public void setHintOnSubTopic() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("HINT_SUB_TOPIC", true).commit();
    }

    public Boolean isHintOnSubTopicSet() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        return userPrefs.getBoolean("HINT_SUB_TOPIC", false);
    }

    public void setHintOnEventDetails() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("HINT_EVENT", true).commit();
    }

    public Boolean isHintOnEventDetailsSet() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        return userPrefs.getBoolean("HINT_EVENT", false);
    }

    public void setHintOnArticleDetails() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("HINT_ARTICLE", true).commit();
    }

    public Boolean isHintOnArticleDetailsSet() {
        SharedPreferences userPrefs = activity.getSharedPreferences("hintdata", Context.MODE_PRIVATE);
        return userPrefs.getBoolean("HINT_ARTICLE", false);
    }
}
