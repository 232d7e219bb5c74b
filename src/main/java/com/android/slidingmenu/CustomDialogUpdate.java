package com.android.slidingmenu;

import android.app.Activity;
import android.content.Context;

import com.dorterex.android.dialog.CustomDialog;

/**
 * The notice dialog for app updates and other one-button notices: the same dialog as
 * CustomDialog.
 */
public class CustomDialogUpdate extends CustomDialog {

    public CustomDialogUpdate(Activity activity, Context context) {
        super(activity, context);
    }
}
