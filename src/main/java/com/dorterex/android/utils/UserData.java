/*
 * Keeps user session and profile values in the private "userdata" preferences file of the Context
 * passed to the constructor, with one key behind each getter/setter pair. Each call fetches the
 * preferences again from that Context, and setters write with commit(), so a value is on disk
 * before the setter returns and any later getter sees it, even through another UserData instance.
 * A getter returns a fixed default when its key was never written: null for strings, false for
 * flags, 0 for most ints and 1 for the user status. Some keys are shared by more than one method,
 * so renaming a key changes several of them at once.
 */
package com.dorterex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {
    private String TAG = "TAG";
    /**
     * Source of every preferences lookup; each method dereferences it, so it must be non-null
     * before any call.
     */
    Context activity;

    public UserData(Context activity) {
        this.activity = activity;
    }

    public void setMixpanel(boolean status) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; commit() writes
        // synchronously and its boolean result is ignored.
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("MIXPANEL_SET", status).commit();

    }

    public Boolean getIsMixpanelSet() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // The primitive from getBoolean is boxed, so the result is never null, and it is false
        // until setMixpanel has been called.
        return userPrefs.getBoolean("MIXPANEL_SET", false);

    }

    public void setClientOldToken(String userKey) {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        } else {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        }
        // USER_OLD_TOKEN is a separate key from USER_NEW_TOKEN, so the old and new token are
        // stored side by side and writing one leaves the other as it was.
        userPrefs.edit().putString("USER_OLD_TOKEN", userKey).commit();
    }


    public void setAppVersionCode(int userKey) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putInt("APP_V_CODE", userKey).commit();
    }
    public int getAppVersionCode() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Reads 0 until setAppVersionCode has stored a value.
        return userPrefs.getInt("APP_V_CODE", 0);
    }


    public String getClientOldToken() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        } else {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        }
        // Returns null when no old token has been stored.
        return userPrefs.getString("USER_OLD_TOKEN", null);
    }

    public void setClientNewToken(String userKey) {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        } else {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        }
        userPrefs.edit().putString("USER_NEW_TOKEN", userKey).commit();
    }

    public String getClientNewToken() {
        SharedPreferences userPrefs;
        if (activity != null) {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        } else {
            userPrefs = activity.getSharedPreferences("userdata", 0);

        }
        // Returns null when no new token has been stored.
        return userPrefs.getString("USER_NEW_TOKEN", null);
    }


    public void setUserId(String userKey) {

        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_ID", userKey).commit();


    }

    public String getUserId() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns null until setUserId has stored an id.
        return userPrefs.getString("USER_ID", null);
    }

    /**
     * putBoolean takes a primitive, so passing null here unboxes it and throws
     * NullPointerException.
     */
    public void userDeleted(Boolean deleted) {

        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("USER_DELETED", deleted).commit();


    }

    public Boolean isUserDeleted() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns false until userDeleted(true) has been stored.
        return userPrefs.getBoolean("USER_DELETED", false);
    }

    /**
     * Writes the same USER_SIGN key as setUserSignout, with false; the key holds whichever of the
     * two ran last.
     */
    public void setUserNotSignout() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("USER_SIGN", false).commit();
    }

    /**
     * Only ever writes true; no method in this class sets USER_ACCEPTED back to false.
     */
    public void setDisclaimerAccepted() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("USER_ACCEPTED", true).commit();
    }

    public Boolean isDisclaimerAccepted() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getBoolean("USER_ACCEPTED", false);

    }


    public void setUserSignout() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("USER_SIGN", true).commit();
    }

    public Boolean isUserSignout() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns true only after setUserSignout, and false both before any call and after
        // setUserNotSignout.
        return userPrefs.getBoolean("USER_SIGN", false);

    }

    public void setUserInside(boolean status) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("USER_GETIN", status).commit();

    }

    public Boolean getIsUserInside() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns false until setUserInside has stored a value.
        return userPrefs.getBoolean("USER_GETIN", false);

    }

    /**
     * Reads the same USER_ID key as getUserId, so both return whatever setUserId stored, or null.
     */
    public String getUserIdFromService() {

        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_ID", null);


    }

    /**
     * Sets BANNER_AS_PIC to true; doNotUseBannerAsProfilePic sets the same key back to false, and
     * canBannerBeUsed reads it, with false when never set.
     */
    public void useBannerAsProfilePic() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("BANNER_AS_PIC", true).commit();


    }

    public Boolean canBannerBeUsed() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getBoolean("BANNER_AS_PIC", false);

    }

    public void doNotUseBannerAsProfilePic() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putBoolean("BANNER_AS_PIC", false).commit();
    }


    public void setUserName(String userName) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_NAME", userName).commit();


    }

    public String getUserName() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // The name, email, first name, last name, membership number and unique key each have their
        // own string key and read as null until set.
        return userPrefs.getString("USER_NAME", null);
    }


    public void setUserEmail(String userEmail) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_EMAIL", userEmail).commit();

    }

    public String getUserEmail() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_EMAIL", null);

    }

    public void setUser_Fname(String fname) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_FNAME", fname).commit();

    }

    public String getUser_Fname() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_FNAME", null);

    }

    public void setUser_Lname(String lname) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_LNAME", lname).commit();

    }

    public String getUser_Lname() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_LNAME", null);

    }


    public void setUser_MembershipNo(String mnum) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_MNO", mnum).commit();

    }

    public String getUser_MembershipNo() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_MNO", null);

    }

    public void set_UniqueKey(String mnum) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("UNIQ", mnum).commit();

    }

    public String get_UniqueKey() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("UNIQ", null);

    }


    /**
     * Stores under USER_CITY, which is separate from the USER_CITY_CITY key of setUserCity, so the
     * state and the city keep separate values.
     */
    public void setUserState(String userCity) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().clear();
        userPrefs.edit().putString("USER_CITY", userCity).commit();


    }

    public String getUserState() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().clear();
        // Returns the value written by setUserState, not the one written by setUserCity.
        return userPrefs.getString("USER_CITY", null);


    }

    public void setUserCity(String userCity) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_CITY_CITY", userCity).commit();


    }

    public String getUserCity() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns null until setUserCity has stored a value.
        return userPrefs.getString("USER_CITY_CITY", null);


    }


    public void setUserImagePath(String userImagePath) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_IMAGE_PATH", userImagePath).commit();


    }

    public String getUserImagePath() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns the stored path string as given, or null when none was set.
        return userPrefs.getString("USER_IMAGE_PATH", null);


    }

    public void setQualification(String qualification) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("QUALIFICATION", qualification).commit();

    }

    /**
     * Returns the whole preferences handle rather than a string, so the caller reads the
     * "QUALIFICATION" key from it, and can reach every other key in the file.
     */
    public SharedPreferences getQualification() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs;
    }

    public void setNotification_Count(int qualification) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putInt("COUNT", qualification).commit();

    }

    public int getNotification_Count() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // COUNT and CHATCOUNT are separate counters and both read 0 when unset.
        return userPrefs.getInt("COUNT", 0);

    }

    public void setChat_count(int count) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putInt("CHATCOUNT", count).commit();

    }

    public int getChat_Count() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getInt("CHATCOUNT", 0);

    }


    public void setUserStatus(int qualification) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putInt("STATUS", qualification).commit();

    }

    public int getUserStatus() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Defaults to 1 rather than 0, unlike the other int getters here.
        return userPrefs.getInt("STATUS", 1);

    }
    public void setpushcount(int status) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putInt("PUSH", status).commit();

    }

    public int getpushcount() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns 0 until setpushcount has stored a value.
        return userPrefs.getInt("PUSH", 0);

    }

    public void setState_Spinner_Position(int position) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putInt("POSITION", position).commit();
    }

    public int getState_Spinner_Position() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Defaults to 0, the first position, when no position has been saved.
        return userPrefs.getInt("POSITION", 0);
    }






    /**
     * The *_REG keys are separate from USER_CITY and USER_CITY_CITY, so the values saved here
     * leave those fields unchanged.
     */
    public void setUserStateReg(String state) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_STATE_REG", state).commit();

    }
    public String getUserStateReg() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_STATE_REG",null);

    }

    public void setUserCityReg(String state) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_CITY_REG", state).commit();

    }
    public String getUserCityReg() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        return userPrefs.getString("USER_CITY_REG",null);

    }
    public void setUserPhoneReg(String state) {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        userPrefs.edit().putString("USER_PHONE_REG", state).commit();

    }
    public String getUserPhoneReg() {
        SharedPreferences userPrefs = activity.getSharedPreferences("userdata", 0);
        // Returns null until setUserPhoneReg has stored a value.
        return userPrefs.getString("USER_PHONE_REG",null);

    }



}
