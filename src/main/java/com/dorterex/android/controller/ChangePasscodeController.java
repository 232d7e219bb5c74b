/*
 * First step of choosing a new passcode: the entered code is stored in the PasscodeWrapper
 * singleton and the confirmation screen is opened, which compares its own entry against this
 * stored value.
 */
package com.dorterex.android.controller;

import android.content.Intent;
import android.os.Bundle;

import com.dorterex.android.AppController;
import com.dorterex.android.passcode.PasscodeBaseController;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.calvetec.android.R;

public class ChangePasscodeController extends PasscodeBaseController {

    PasscodeWrapper passcodeWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("Your new Secure Passcode");
        AppController.getInstance().passcodepage = getResources().getString(R.string.ChangePasscodeController_page);
    }


    @Override
    public void onCodeCompletion(String passcode) {
        super.onCodeCompletion(passcode);

        // store the passcode of this
        passcodeWrapper = PasscodeWrapper.getInstance();
        // This has to happen before the confirmation screen starts, because that screen reads the
        // value back when its code is completed.
        passcodeWrapper.setPasscode(passcode);
        startActivity(new Intent(ChangePasscodeController.this,ChangePasscodeConfirmController.class));
    }
}
