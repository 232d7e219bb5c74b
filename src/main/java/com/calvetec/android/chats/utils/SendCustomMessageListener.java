/*
 * Single no-argument completion callback; SendThisForMe implements it with an empty body.
 */
package com.calvetec.android.chats.utils;

public interface SendCustomMessageListener {
    public void onCompletion();

}
