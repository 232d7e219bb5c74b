package com.dorterex.android.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The "Trouble signing in?" help of the registration-number screen: one Ok button.
 */
public class TroubleSigin extends CustomDialog {

    public TroubleSigin(Activity activity, Context context) {
        super(activity, context);
        setPositiveButtonOnly();
        setTitle("Trouble signing in?");
        setMessage("Enter the membership number your society gave you. If it is not accepted, or your account has been suspended, please contact the society.");
        setPositiveButton("Ok");
    }
}
