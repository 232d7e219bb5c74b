package com.dorterex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorterex.android.controller.LoginPasscodeController;
import com.dorterex.android.controller.NoNetworkActivity;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.passcode.PasscodeWrapper;

/**
 * Small helpers every screen uses: connectivity, keyboard, messages and the forced sign-out.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** True when a network is connected. Shows nothing: callers handle the offline case. */
    public static boolean isNetworkAvailable(Activity activity) {
        return isNetworkAvailableNow(activity);
    }

    public static boolean isNetworkAvailableNow(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user there is no connection: the offline screen, which restarts the app. */
    public static void showNoNetworkDialog(Activity activity) {
        activity.startActivity(new Intent(activity, NoNetworkActivity.class));
    }

    public static void showMessageSnackBar(Activity activity, String message) {
        SnackBar snackBar = SnackBar.getInstance(activity);
        snackBar.clear();
        snackBar.show(message);
    }

    public static void removeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view with this id (e.g. the action bar's search box) and opens the keyboard for it. */
    public static void showKeyBoard(int viewId, Activity activity) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Signs the member out after the server refused the key (HTTP 401), as the menu's sign-out does. */
    public static void makeUserOut(Activity activity) {
        if (activity == null) {
            return;
        }
        UserData userData = new UserData(activity);
        userData.setUserId(null);
        userData.setUserSignout();
        userData.setUserInside(false);
        PasscodeWrapper.getInstance().setUsername(userData.getUserEmail());
        activity.startActivity(new Intent(activity, LoginPasscodeController.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** File path of a gallery content:// Uri (a file:// Uri gives its own path). */
    public static String getRealPathFromURI(Uri contentUri, Activity activity) {
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
