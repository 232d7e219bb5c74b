/*
 * Hides the soft keyboard for the window that holds the given EditText through the system input
 * method service, using no extra hide flags.
 */
package com.calvetec.android.chats.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ChatFunctionalityUtils {
    public static void hideKeyBoard(EditText myEditText,Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
    }

}
