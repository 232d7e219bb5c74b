package com.android.slidingmenu;

import android.app.Activity;
import android.content.Context;

import com.dorterex.android.dialog.CustomDialog;

/**
 * CustomDialog without a title row: whatever setTitle is given, only the message and buttons show.
 */
public class CustomDialogNoTitle extends CustomDialog {

    public CustomDialogNoTitle(Activity activity, Context context) {
        super(activity, context);
        showTitle = false;
    }
}
