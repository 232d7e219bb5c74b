/*
 * Stores the chat user's session flags and profile fields in a private preferences file that every
 * instance opens by the same name. Each setter commits synchronously, and each getter returns a
 * fixed default when its key is absent. Logging in also marks the user as registered. The chat
 * nick name is built from the stored first name and user id at the moment it is set, so both
 * should be stored first.
 */
package com.calvetec.android.chats.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatDataUtils {
    Context context;
    SharedPreferences userPrefs;

    public ChatDataUtils(Context context) {
        this.context = context;
        userPrefs = context.getSharedPreferences("chatutilsdata", Context.MODE_PRIVATE);
    }

    public void setRegistered(Boolean isRegistered) {
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
        userPrefs.edit().putBoolean("USER_REGISTRATION", isRegistered).commit();
    }

    public Boolean isRegistered() {
        return userPrefs.getBoolean("USER_REGISTRATION", false);
    }

    /**
     * A true login also sets the registration flag, so isRegistered stays true once someone has
     * logged in; passing false clears only the login flag. A null argument throws
     * NullPointerException at the unboxing in the if.
     */
    public void setLoginComplete(Boolean isLoggedin) {
        if (isLoggedin)
            setRegistered(true);

        userPrefs.edit().putBoolean("USER_LOGIN", isLoggedin).commit();
    }

    public Boolean isLogedin() {
        return userPrefs.getBoolean("USER_LOGIN", false);
    }

    public void setOtherUserId(String userWebId) {
        userPrefs.edit().putString("USER_OTHER_ID", userWebId).commit();
    }

    public String getOtherUserId() {
        return userPrefs.getString("USER_OTHER_ID", "");
    }


    public void setLastAccesedDate(String lastAccessedDate) {
        userPrefs.edit().putString("LAST_ACCESSED_DATE", lastAccessedDate).commit();
    }

    public String getLastAccesedDate() {
        return userPrefs.getString("LAST_ACCESSED_DATE", "");
    }

    public void setLastGroupChatId(String groupChatId) {
        userPrefs.edit().putString("LAST_CHAT_GROUP", groupChatId).commit();
    }

    public String getLastGroupChatId() {
        // Unlike the other string getters, a missing value defaults to "0" rather than an empty
        // string.
        return userPrefs.getString("LAST_CHAT_GROUP", "0");
    }

    public void addOfflineGroupChats(Boolean status) {
        userPrefs.edit().putBoolean("OFFLINE_GROUP_CHAT", status).commit();
    }


    public Boolean shouldIAddofflineGroupChats() {
        return userPrefs.getBoolean("OFFLINE_GROUP_CHAT", false);
    }

    public void setMyStatus(String userStatus) {
        userPrefs.edit().putString("USER_STATUS", userStatus).commit();
    }

    public String getMyStatus() {
        // A user who never stored a status reads as "available".
        return userPrefs.getString("USER_STATUS", "available");
    }

    public void setMyUserId(String userWebId) {
        userPrefs.edit().putString("USER_ID", userWebId).commit();
    }

    public String getMyUserId() {
        return userPrefs.getString("USER_ID", "");
    }

    public void setMyChatNickName() {
        userPrefs.edit().putString("USER_CHAT_NICK_NAME", getUserFirstName() + "@@@" + getMyUserId()).commit();
    }

    public String getMyChatNickName() {
        return userPrefs.getString("USER_CHAT_NICK_NAME", "");
    }

    public void setUserFirstName(String userName) {
        userPrefs.edit().putString("USER_FIRST_NAME", userName).commit();
    }

    public String getUserFirstName() {
        return userPrefs.getString("USER_FIRST_NAME", "");
    }

    public void setUserEmail(String email) {
        userPrefs.edit().putString("USER_EMAIL", email).commit();
    }

    public String getUserEmail() {
        return userPrefs.getString("USER_EMAIL", "");
    }

    public void setUserLastName(String name) {
        userPrefs.edit().putString("USER_LAST_NAME", name).commit();
    }

    public String getUserLastName() {
        return userPrefs.getString("USER_LAST_NAME", "");
    }

    public void setUsercolor(int color) {
        userPrefs.edit().putInt("USER_COLOR", color).commit();
    }

    public int getUsercolor() {
        // An unset color reads as 0.
        return userPrefs.getInt("USER_COLOR", 0);
    }

    public void setGroupName(String GroupName) {
        userPrefs.edit().putString("GROUP_NAME", GroupName).commit();
    }

    public String getGroupName(String GroupName) {
        return userPrefs.getString("GROUP_NAME", "");
    }


    public void setGroupDesc(String GroupDesc) {
        userPrefs.edit().putString("GROUP_DESC", GroupDesc).commit();
    }

    public String getGroupDesc(String GroupDesc) {
        return userPrefs.getString("GROUP_DESC", "");
    }
}
