/*
 * First step of a passcode change. After the user enters the current passcode, it is stored in the
 * shared PasscodeWrapper and ChangePasscodeController is started.
 */
package com.dorterex.android.controller;

import android.content.Intent;
import android.os.Bundle;

import com.dorterex.android.AppController;
import com.dorterex.android.passcode.PasscodeBaseController;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.calvetec.android.R;

public class OldPasscodeController extends PasscodeBaseController {
	PasscodeWrapper passcodeWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("Current Secure Passcode");
		AppController.getInstance().passcodepage = getResources().getString(R.string.OldPasscodeController_page);
	}

	@Override
	public void onCodeCompletion(String passcode) {
		super.onCodeCompletion(passcode);

		passcodeWrapper = PasscodeWrapper.getInstance();
		// The passcode travels through the singleton rather than the Intent, so it must be stored
		// before the next screen starts.
		passcodeWrapper.setOldpasscode(passcode);

		startActivity(new Intent(this, ChangePasscodeController.class));
	}
}
