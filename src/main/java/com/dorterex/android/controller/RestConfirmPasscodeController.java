/*
 * Second step of a passcode reset. It compares the newly typed code with the one held in the
 * PasscodeWrapper singleton. When they match, it sends a reset request built from a URL template,
 * with the stored email and passcode filled in. Every outcome of the request leads to one dialog
 * whose OK button sends the user to Login_Screen_Activity with a fresh task. An earlier screen
 * must have stored both the passcode and the email in the wrapper; if either is missing, a
 * completed code is ignored.
 */
package com.dorterex.android.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.slidingmenu.CustomDialogUpdate;
import com.dorterex.android.apis.ResetPassword;
import com.dorterex.android.passcode.PasscodeBaseController;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RestConfirmPasscodeController extends PasscodeBaseController {
    PasscodeWrapper passcodeWrapper;
    private String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("Confirm Your Secure Passcode");
    }

    @Override
    public void onCodeCompletion(String passcode) {
        super.onCodeCompletion(passcode);
        // Read again on every completion; resetPassword reads the email and passcode from this
        // field, so it must be set before that call.
        passcodeWrapper = PasscodeWrapper.getInstance();
        // If either value is null, nothing happens: no dialog and no request, and the user stays
        // on this screen.
        if (passcodeWrapper.getPasscode() != null && passcodeWrapper.getEmail() != null) {
            // For example, stored "1234" and typed "1243" show the failure dialog without any
            // network call.
            if (passcodeWrapper.getPasscode().equals(passcode)) {
                resetPassword();
            } else {
                setCustomDialog("Passcode could not be changed");
            }
        }

    }

    private void resetPassword() {
        ResetPassword resetPassword = new ResetPassword(this) {

            @Override
            public void onDataObtained(String data) {
                Log.i(TAG, "data on reset " + data);
                try {
                    JSONObject jObj = new JSONObject(data);
                    // getBoolean throws JSONException when the key is missing or not a boolean, so
                    // such replies fall into the catch and show the same failure text.
                    if (jObj.getBoolean("validatestatus")) {
                        setCustomDialog("Passcode changed successfully! Please login with your new passcode to continue.");
                    } else {
                        setCustomDialog("Passcode could not be changed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setCustomDialog("Passcode could not be changed");
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                setCustomDialog("Passcode could not be changed");
            }
        };

        // The template's :email and :password placeholders are replaced with percent-encoded
        // values, so characters such as @ or + cannot split the query string.
        resetPassword.setUrl(getResources().getString(R.string.url_password_reset).replace(":email",
                Uri.encode(passcodeWrapper.getEmail())).replace(":password", Uri.encode(passcodeWrapper.getPasscode())));
        // With no network, only a snackbar appears; no dialog is shown, so the user stays on this
        // screen and can enter the code again.
        if (AndroidUtils.isNetworkAvailable(RestConfirmPasscodeController.this)) {
            resetPassword.request();
        } else {
            AndroidUtils.showMessageSnackBar(RestConfirmPasscodeController.this, "No Network");
        }
    }

    public void setCustomDialog(String message) {
        CustomDialogUpdate alertDialog = new CustomDialogUpdate(RestConfirmPasscodeController.this, this) {
            @Override
            public void onPositiveButtonClick(View v) {
                try {
                    // NEW_TASK together with CLEAR_TASK removes this screen and everything below
                    // it, so Back from the login screen cannot return to the passcode flow.
                    RestConfirmPasscodeController.this.startActivity(new Intent(RestConfirmPasscodeController.this, Login_Screen_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        alertDialog.setPositiveButtonOnly();
        // The dialog is made non-cancellable, so the OK button is the intended way out of it.
        alertDialog.setDialogCancellable(false);
        alertDialog.dismissOnButtonClick(true);
        alertDialog.setTitle("Success");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Ok");
        alertDialog.setNegativeButton("No");
        alertDialog.showDialog();
    }
}
