/*
 * Single callback that receives an updated case as a JSON string.
 */
package com.dorterex.android.interfaces;

public interface MyCaseInterface {

    void onCaseUpdated(final String json);
}
