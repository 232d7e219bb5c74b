/*
 * Shows modal dialogs that block the user: a progress dialog with a default or custom message, and
 * a translucent dialog showing layout_dialog. None of them can be cancelled by the back key, so
 * the caller must keep the returned dialog and dismiss it.
 */
package com.calvetec.android.chats.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Window;

import com.calvetec.android.R;

/**
 * Each show call creates a new dialog and keeps no reference to it here. Errors while showing are
 * swallowed, and the dialog is returned anyway.
 */
public class ChatProgressDialog {

    public static ProgressDialog showDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        try{
            dialog.setMessage("please wait..");
            dialog.setCancelable(false);
            // A window feature has to be requested before the dialog's content is installed, and
            // show installs it, so this call must stay before show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }catch(Exception e){

        }
        return dialog;
    }

    public static ProgressDialog showDialog(Activity activity,String custom) {
        ProgressDialog dialog = new ProgressDialog(activity);
        try{
            dialog.setMessage(custom);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }catch(Exception e){}
        return dialog;
    }

    public static Dialog showinvisibleDialog(Activity activity) {
        Dialog dialogView = new Dialog(activity, android.R.style.Theme_Translucent);
        try{
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.layout_dialog);
            dialogView.setCancelable(false);
            // Together with setCancelable(false), neither the back key nor a touch outside closes
            // this dialog; only dismiss does.
            dialogView.setCanceledOnTouchOutside(false);
            dialogView.show();
        } catch(Exception e){}
        return dialogView;
    }
}
