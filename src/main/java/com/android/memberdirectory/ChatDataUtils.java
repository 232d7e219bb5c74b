package com.android.memberdirectory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's chat session state in the private "chatutilsdata" preferences file. Every
 * setter writes with commit(), so the value is on disk when the call returns.
 */
public class ChatDataUtils {

	Context context;

	SharedPreferences userPrefs;

	public ChatDataUtils(Context c) {

		this.context = c;

		userPrefs = context.getSharedPreferences("chatutilsdata",
				Context.MODE_PRIVATE);
	}

	/** marks whether the user has successfully registered */
	public void setRegistered(Boolean isRegistered) {
		userPrefs.edit().putBoolean("USER_REGISTRATION", isRegistered).commit();
	}

	/** returns true only if user has successfully registered */
	public Boolean isRegistered() {
		return userPrefs.getBoolean("USER_REGISTRATION", false);
	}

	/** marks whether the user has logged in; a login also marks the user registered */
	public void setLoginComplete(Boolean isLoggedin) {

		// A null argument throws NullPointerException on unboxing. Logging out leaves the
		// registered flag as it is.
		if (isLoggedin) {
			setRegistered(true);
		}

		userPrefs.edit().putBoolean("USER_LOGIN", isLoggedin).commit();
	}

	/** returns true only if user has successfully logged in */
	public Boolean isLogedin() {
		return userPrefs.getBoolean("USER_LOGIN", false);
	}

	/** set other users id */
	public void setOtherUserId(String userWebId) {
		userPrefs.edit().putString("USER_OTHER_ID", userWebId).commit();
	}

	/** get other user id */
	public String getOtherUserId() {
		return userPrefs.getString("USER_OTHER_ID", "");
	}

	/** set my current status */
	public void setMyStatus(String userStatus) {
		userPrefs.edit().putString("USER_STATUS", userStatus).commit();
	}

	/** get my current status */
	public String getMyStatus() {
		// Returns "available" until a status has been stored.
		return userPrefs.getString("USER_STATUS", "available");
	}

	/** set users id */
	public void setMyUserId(String userWebId) {

		userPrefs.edit().putString("USER_ID", userWebId).commit();

	}

	/** get users id */
	public String getMyUserId() {
		return userPrefs.getString("USER_ID", "");
	}

	/** set users chat nick name, prefixed with the stored first name */
	public void setMyChatNickName(String chatNickName) {
		// The stored first name is read at call time, so set the first name before the nick name.
		// For example, first name "Ana" plus "x1" stores "Anax1". Changing the first name later
		// does not update a stored nick name.
		userPrefs.edit()
				.putString("USER_CHAT_NICK_NAME",
						getUserFirstName() + chatNickName).commit();
	}

	/** get my chat nick name */
	public String getMyChatNickName() {
		return userPrefs.getString("USER_CHAT_NICK_NAME", "");
	}

	/** set users name */
	public void setUserFirstName(String userName) {
		userPrefs.edit().putString("USER_FIRST_NAME", userName).commit();
	}

	/** get users name */
	public String getUserFirstName() {
		return userPrefs.getString("USER_FIRST_NAME", "");
	}

	/** set user email address */
	public void setUserEmail(String email) {
		userPrefs.edit().putString("USER_EMAIL", email).commit();
	}

	/** get user email address */
	public String getUserEmail() {
		return userPrefs.getString("USER_EMAIL", "");
	}

	/** set user lastname */
	public void setUserLastName(String name) {
		userPrefs.edit().putString("USER_LAST_NAME", name).commit();
	}

	/** get user lastname */
	public String getUserLastName() {
		return userPrefs.getString("USER_LAST_NAME", "");
	}

}
