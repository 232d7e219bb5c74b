/*
 * Calls ChatConnection.unavailable with an empty status on the shared connection, off the UI
 * thread.
 */
package com.calvetec.android.chats.utils;

import android.os.AsyncTask;

import com.dorterex.android.AppController;

public class DisconnectMe extends AsyncTask<Void, Void, Void> {


    @Override
    protected Void doInBackground(Void... params) {
        ChatConnection.unavailable(AppController.getInstance().connection, "");
        return null;
    }
}
