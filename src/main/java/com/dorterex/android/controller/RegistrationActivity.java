package com.dorterex.android.controller;

import android.os.Bundle;

/**
 * The join form (Activity_join) opened with a membership number already checked: the
 * REGISTRATION_NO extra fills the number in.
 */
public class RegistrationActivity extends Activity_join {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reg_No.setText(getIntent().getStringExtra("REGISTRATION_NO"));
    }
}
