/*
 * Callbacks that receive either a response string or an error code and message.
 */
package com.dorterex.android.interfaces;

public interface ApiInterface {

    void onDataObtained(final String jsonResponse);

    void onErrorObtained(final int errorCode, final String errorMessage);
}
