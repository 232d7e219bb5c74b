/*
 * Collects a new passcode twice on the shared passcode screen, using the confirm flag to tell the
 * first entry from the second. A matching second entry calls register. register sends
 * UserRegisteration to the URL stored earlier in PasscodeWrapper and, on success, signs in through
 * LoginPasscodeController.signIn. A mismatch returns to the first step, and a refusal or failure
 * shows a toast and finishes this screen.
 */
package com.dorterex.android.controller;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.UserRegisteration;
import com.dorterex.android.passcode.PasscodeBaseController;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join, last step: a new passcode, then the same again to confirm it. UserRegisteration then
 * sends it with what Activity_join stored, and the new member is signed in.
 */
public class RegistrationPasscodeController extends PasscodeBaseController {

    PasscodeWrapper passcodeWrapper;
    /**
     * False while waiting for the first entry, true while waiting for the confirming one.
     */
    boolean confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("Create Your Secure Passcode");
        AppController.getInstance().passcodepage = getResources().getString(R.string.registration_passcode_page);
    }

    @Override
    public void onCodeCompletion(String passcode) {
        super.onCodeCompletion(passcode);

        passcodeWrapper = PasscodeWrapper.getInstance();
        if (!confirm) {
            // The first entry is kept in the shared wrapper, and the second entry is compared
            // against it.
            passcodeWrapper.setPasscode(passcode);
            confirm = true;
            title.setText("Confirm Your Secure Passcode");
            AppController.getInstance().passcodepage = getResources().getString(R.string.registration_confirm_passcode_page);
            // Example: 1234 is stored, then 1243 is typed. There is no match, so the flag returns
            // to false and both entries must be typed again. Typing 1234 and then 1234 calls
            // register.
            hide_new();
        } else if (passcodeWrapper.getPasscode().equals(passcode)) {
            register();
        } else {
            Toast.makeText(getApplicationContext(), "Passcodes do not match. Try again", Toast.LENGTH_LONG).show();
            confirm = false;
            title.setText("Create Your Secure Passcode");
            // The page marker is switched back as well, so AppController names the page now on
            // screen.
            AppController.getInstance().passcodepage = getResources().getString(R.string.registration_passcode_page);
            hide_new();
        }
    }

    private void register() {
        UserRegisteration userRegisteration = new UserRegisteration(this, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)) {
            @Override
            public void onDataObtained(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("validatestatus")) {
                        LoginPasscodeController.signIn(RegistrationPasscodeController.this, jsonObject);
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // Finishing closes this screen, leaving the passcode in the wrapper.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Registration failed. Try again", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                Toast.makeText(getApplicationContext(), "Registration failed. Try again", Toast.LENGTH_LONG).show();
                finish();
            }
        };
        // The request URL comes from the wrapper, not from a string resource as it does in login.
        userRegisteration.setUrl(passcodeWrapper.getRegUrl());

        if (AndroidUtils.isNetworkAvailable(this)) {
            userRegisteration.request();
        } else {
            // When offline, confirm stays true, so the next entry is again compared with the
            // stored passcode.
            AndroidUtils.showNoNetworkDialog(this);
        }
    }
}
