/*
 * Second step of changing the passcode: the user re-enters the new passcode, which is compared
 * with the one the previous step stored in the PasscodeWrapper singleton. On a match it builds the
 * change-password URL from the user id, the new passcode and the old passcode held in the same
 * wrapper. It sends the request only when a network is available. A positive "validatestatus"
 * tracks an event, shows a toast and restarts MainActivity in a fresh task. Any mismatch,
 * rejection or error shows a dialog whose Ok button starts OldPasscodeController in a cleared
 * task.
 */
package com.dorterex.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.slidingmenu.CustomDialogNoTitle;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.ResetPassword;
import com.dorterex.android.passcode.PasscodeBaseController;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasscodeConfirmController extends PasscodeBaseController {

    PasscodeWrapper passcodeWrapper;
    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records this screen in AppController's shared passcode-page marker.
        AppController.getInstance().passcodepage = getResources().getString(R.string.ChangePasscodeConfirmController_page);

        title.setText("Confirm Your Secure Passcode");

        mixpanel =
                MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

    }


    /**
     * The code entered here has to equal the one stored by ChangePasscodeController; otherwise no
     * request is sent and the mismatch dialog appears.
     */
    @Override
    public void onCodeCompletion(String passcode) {
        super.onCodeCompletion(passcode);

        passcodeWrapper = PasscodeWrapper.getInstance();
        if (passcodeWrapper.getPasscode().equals(passcode)) {
            // call the change password api
            changePassword();
        } else {
            setCustomDialog("passwords do not match");
        }
    }

    private void changePassword() {

        ResetPassword resetPassword = new ResetPassword(this) {
            @Override
            public void onDataObtained(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when the key is missing or cannot be read as
                    // a boolean, so such a reply ends in the same message as an explicit false.
                    if (jsonObject.getBoolean("validatestatus")) {

                        JSONObject props = new JSONObject();
                        try {
                            props.put("Passcode changed", true);
                            ChangePasscodeConfirmController.this.mixpanel.track("Change passcode", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getApplicationContext(), "Passcode Changed", Toast.LENGTH_LONG).show();
                        // MainActivity is started 500 ms after the toast is shown. NEW_TASK with
                        // CLEAR_TASK empties the current task, so Back cannot return to the
                        // passcode screens.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(ChangePasscodeConfirmController.this, MainActivity.class);
                                i.putExtra("push","test").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        },500);

                    } else {
                        setCustomDialog("Current passcode do not match. Try again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setCustomDialog("Current passcode do not match. Try again");
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String errorString) {
                // Any transport or server error gets a general failure message instead of the
                // mismatch message.
                setCustomDialog("passwords could not be changed try again later");
            }
        };

        // Example: a template holding ":userid", ":newpass" and ":password" has each placeholder
        // replaced in turn by the user id, the confirmed new passcode and the old passcode, with
        // the values inserted as they are.
        String resetString = getResources().getString(R.string.url_change_password);
        resetString = resetString.replace(":userid", new UserData(this).getUserId());
        resetString = resetString.replace(":newpass", passcodeWrapper.getPasscode());
        resetString = resetString.replace(":password", passcodeWrapper.getOldpasscode());

        resetPassword.setUrl(resetString);

        if (AndroidUtils.isNetworkAvailable(this)) {
            // make the request if the network is avalilable
            resetPassword.request();
        } else {
            // show no interner error
            AndroidUtils.showNoNetworkDialog(this);
        }

    }

    /**
     * Shows a dialog that cannot be cancelled and has a single Ok button. The dialog dismisses
     * itself on click and then starts OldPasscodeController in a cleared task, so every failure
     * leads there.
     */
    public void setCustomDialog(String message) {

        CustomDialogNoTitle customDialogNoTitle = new CustomDialogNoTitle(this,this) {
            @Override
            public void onPositiveButtonClick(View view) {
                try {
                    Intent intent = new Intent(ChangePasscodeConfirmController.this,OldPasscodeController.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        customDialogNoTitle.setPositiveButtonOnly();
        customDialogNoTitle.setDialogCancellable(false);
        customDialogNoTitle.dismissOnButtonClick(true);

        customDialogNoTitle.setTitle("");
        customDialogNoTitle.setMessage(message);
        customDialogNoTitle.setPositiveButton("Ok");
        customDialogNoTitle.setNegativeButton("No");
        customDialogNoTitle.showDialog();
    }
}
