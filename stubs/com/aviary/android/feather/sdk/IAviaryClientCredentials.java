/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: the credentials the application supplies to the editor.
 */
package com.aviary.android.feather.sdk;

public interface IAviaryClientCredentials {

	String getBillingKey();

	String getClientID();

	String getClientSecret();
}
