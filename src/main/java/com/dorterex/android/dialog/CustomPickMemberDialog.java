package com.dorterex.android.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The confirmation asked before a member is added to a chat group: a CustomDialog without a title
 * row, showing only the message and its buttons.
 */
public class CustomPickMemberDialog extends CustomDialog {

    public CustomPickMemberDialog(Activity activity, Context context) {
        super(activity, context);
        showTitle = false;
    }
}
