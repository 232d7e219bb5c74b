package com.dorterex.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.R;

/**
 * Login, first step: the member's e-mail. It is kept in PasscodeWrapper as the username the
 * passcode page signs in with (and as the e-mail a passcode reset is for).
 */
public class Login_Screen_Activity extends Activity {

    EditText email;
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        email = (EditText) findViewById(R.id.login_email);
        next = (Button) findViewById(R.id.login_next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                if (!AndroidUtils.isEmailValid(address)) {
                    Toast.makeText(getApplicationContext(), "Please enter your registered email", Toast.LENGTH_LONG).show();
                } else {
                    PasscodeWrapper.getInstance().setUsername(address);
                    startActivity(new Intent(Login_Screen_Activity.this, LoginPasscodeController.class));
                }
            }
        });
    }
}
