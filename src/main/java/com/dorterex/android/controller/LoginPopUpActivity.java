package com.dorterex.android.controller;

/**
 * The login opened from the registration-number screen: the same e-mail step as
 * Login_Screen_Activity.
 */
public class LoginPopUpActivity extends Login_Screen_Activity {
}
