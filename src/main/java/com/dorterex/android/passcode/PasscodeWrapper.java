/*
 * Holds one shared set of passcode-related strings: passcode, old passcode, username, email and a
 * registration URL, with plain getters and setters and no checks.
 */
package com.dorterex.android.passcode;

public class PasscodeWrapper {

	private String passcode;
	private String username;
	private String regUrl;
	private String email;
	private String oldpasscode;

	private static PasscodeWrapper instance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so values
	 * set anywhere are seen by later callers.
	 */
	public static PasscodeWrapper getInstance() {
		if (instance == null) {
			instance = new PasscodeWrapper();
		} 
		return instance;
	}

	public String getPasscode() {
		return passcode;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRegUrl() {
		return regUrl;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOldpasscode() {
		return oldpasscode;
	}

	public void setOldpasscode(String oldpasscode) {
		this.oldpasscode = oldpasscode;
	}
	
}
