/*
 * Lets the user enter a registration number and has the server check it before registering. A
 * blank entry is rejected locally; otherwise the number is URL-encoded into the validation URL and
 * sent if a network is available. A positive "validatestatus" shows the server's message and opens
 * RegistrationActivity with the number, and a negative one only shows the message. The screen also
 * links to the login screen and a sign-in help dialog. On creation it warns when the stored user
 * data marks the account as deleted.
 */
package com.dorterex.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterex.android.apis.CheckRegistrationNumber;
import com.dorterex.android.dialog.TroubleSigin;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRegistrationCodeActivity extends Activity {

    private String TAG = "TAG";

    EditText registrationCodeView;
    TextView loginView;
    TextView troubleView;
    Button checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_registration_code);

        // initialize our stuff

        checkButton = (Button) findViewById(R.id.checkButton);
        registrationCodeView = (EditText) findViewById(R.id.registrationCodeView);
        loginView = (TextView) findViewById(R.id.loginView);
        troubleView = (TextView) findViewById(R.id.troubleView);

        troubleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TroubleSigin troubleSigin = new TroubleSigin(CheckRegistrationCodeActivity.this,getApplicationContext());
                troubleSigin.showDialog();
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CheckRegistrationCodeActivity.this,LoginPopUpActivity.class));
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRegistrationCode();
            }
        });

        // The suspension notice depends only on the locally stored UserData flag; no request is
        // made for it.
        if (new UserData(this).isUserDeleted()) {
            AndroidUtils.showMessageSnackBar(CheckRegistrationCodeActivity.this,"Your account has been suspended. Please contact society");
        }



    }

    /**
     * Called from the check button. Text made only of whitespace counts as empty, because it is
     * trimmed before the comparison.
     */
    public void checkRegistrationCode() {
        // api call to check the registration code

        if (registrationCodeView.getText().toString().trim().equals("")) {
            AndroidUtils.showMessageSnackBar(CheckRegistrationCodeActivity.this,"registration number cant be empty");
        } else {

            // now we can call the api for verifying whether the registration number matches or not or rather is present in the system
            // or not

            CheckRegistrationNumber checkRegistrationNumber = new CheckRegistrationNumber(CheckRegistrationCodeActivity.this) {
                @Override
                public void onDataObtained(String searchResultString) {
                    try {
                        JSONObject jsonObject = new JSONObject(searchResultString);
                        if (jsonObject.getBoolean("validatestatus")) {

                            // registration number verified
                            AndroidUtils.showMessageSnackBar(CheckRegistrationCodeActivity.this,new JSONObject(searchResultString).getString("message"));
                            // REGISTRATION_NO carries the field text as typed, untrimmed, the same
                            // text that was sent for validation.
                            startActivity(new Intent(CheckRegistrationCodeActivity.this,RegistrationActivity.class).putExtra("REGISTRATION_NO"
                                    ,registrationCodeView.getText().toString()));
                        } else {
                            // registration number is not valid
                            AndroidUtils.showMessageSnackBar(CheckRegistrationCodeActivity.this,new JSONObject(searchResultString).getString("message"));
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks "validatestatus" or "message",
                        // throws JSONException and ends here with the general retry message.
                        e.printStackTrace();
                        AndroidUtils.showMessageSnackBar(CheckRegistrationCodeActivity.this,"Something went wrong. Please try again");
                    }
                }

                @Override
                public void onErrorObtained(int errorCode, String errorString) {
                    // Transport or server errors get their own message, distinct from the one
                    // shown when the response cannot be read.
                    AndroidUtils.showMessageSnackBar(CheckRegistrationCodeActivity.this,"Unable to check registration number. Please try again");
                }
            };
            // Uri.encode escapes characters such as spaces and slashes, so "AB 12/3" goes in place
            // of ":reg" as "AB%2012%2F3".
            checkRegistrationNumber.setSearchUrl(getResources().getString(R.string.url_validate_reg_number).replace(":reg",Uri.encode(registrationCodeView.getText().toString())));
            if (AndroidUtils.isNetworkAvailable(CheckRegistrationCodeActivity.this)) {
                checkRegistrationNumber.request();
            } else {
                AndroidUtils.showNoNetworkDialog(CheckRegistrationCodeActivity.this);
            }

        }

    }
}
