/*
 * Callback pair: one method receives a URL string, the other carries no data.
 */
package com.calvetec.android.chats.utils;

public interface SelectPictureInterface {
    public void onDataObtained(String url);
    public void onRemovePic();
}
