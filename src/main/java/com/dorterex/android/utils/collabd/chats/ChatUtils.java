/*
 * Stores and reads chat sync state in the private SharedPreferences file "chatdata": a flag saying
 * the users and groups tables were updated, plus user, group, user-chat and group-chat token
 * strings. Each instance wraps either an Activity or a Service, and only the field matching the
 * chosen constructor is set. So the plain accessors need an instance built from an Activity, and
 * the InService accessors need one built from a Service. Both paths open the same file name and
 * use the same keys for the chat tokens, so a token saved by a Service is read back by the
 * Activity getters and the other way round.
 */
package com.dorterex.android.utils.collabd.chats;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

public class ChatUtils {

    private String TAG = "TAG";
    Activity activity;
    /**
     * Exactly one of activity and service is set per instance; the other stays null, and any
     * method that uses it throws NullPointerException.
     */
    Service service;

    public ChatUtils(Activity activity) {
        this.activity = activity;
    }

    public ChatUtils(Service service) {
        this.service = service;
    }

    //Users and Groups Table Updated
    public void usersAndGroupsTableUpated() {
        // commit() writes to disk synchronously before returning, so a reader that runs right
        // after sees true; no method here sets the flag back to false.
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        userPrefs.edit().putBoolean("USERS_GROUPS_TABLE_UPDATE", true).commit();
    }

    public Boolean isUsersAndGroupsTableUpated() {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        return userPrefs.getBoolean("USERS_GROUPS_TABLE_UPDATE", false);
    }

    //User Token
    public void setUsersToken(String userToken) {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        userPrefs.edit().putString("USERS_TOKEN", userToken).commit();
    }

    public String getUsersToken() {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        // Returns the string "0" until a token has been stored, so callers get "0" rather than
        // null for a missing value; the other token getters follow the same rule.
        return userPrefs.getString("USERS_TOKEN", "0");
    }

    //Group Token
    public void setGroupsToken(String groupsToken) {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        userPrefs.edit().putString("GROUPS_TOKEN", groupsToken).commit();
    }

    public String getGroupsToken() {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        return userPrefs.getString("GROUPS_TOKEN", "0");
    }

    //*****************USER CHAT TOKEN*******************

    public void setUserChatToken(String userToken) {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        userPrefs.edit().putString("USER_CHAT_TOKEN", userToken).commit();
    }

    public String getUserChatToken() {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        return userPrefs.getString("USER_CHAT_TOKEN", "0");
    }

    //User chat token from Service
    public void setUserChatTokenInService(String userToken) {
        // Same file and key as setUserChatToken, so a Service can update the token that the
        // Activity side reads.
        SharedPreferences userPrefs = service.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        userPrefs.edit().putString("USER_CHAT_TOKEN", userToken).commit();
    }

    public String getUserChatTokenInService() {
        SharedPreferences userPrefs = service.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        return userPrefs.getString("USER_CHAT_TOKEN", "0");
    }


    //***********GROUP CHAT TOKEN*************

    public void setGroupChatToken(String groupsToken) {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        userPrefs.edit().putString("GROUP_CHAT_TOKEN", groupsToken).commit();
    }

    public String getGroupChatToken() {
        SharedPreferences userPrefs = activity.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        return userPrefs.getString("GROUP_CHAT_TOKEN", "0");
    }

    //Group chat token in Service
    public void setGroupChatTokenInService(String groupsToken) {
        SharedPreferences userPrefs = service.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        // Shares the GROUP_CHAT_TOKEN key with the Activity accessors above.
        userPrefs.edit().putString("GROUP_CHAT_TOKEN", groupsToken).commit();
    }

    public String getGroupChatTokenInService() {
        SharedPreferences userPrefs = service.getSharedPreferences("chatdata", Context.MODE_PRIVATE);
        return userPrefs.getString("GROUP_CHAT_TOKEN", "0");
    }


}
