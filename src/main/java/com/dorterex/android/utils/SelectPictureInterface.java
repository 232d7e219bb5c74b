/*
 * Callback that receives one string of obtained data through onDataObtained.
 */
package com.dorterex.android.utils;

public interface SelectPictureInterface {
    public void onDataObtained(String data);
}
