/*
 * Callback pair for reporting an image's local paths, or why storing failed.
 */
package com.calvetec.android.chats.utils;

public interface saveorfetchimageinterface {
    public void imageLocalFailed(String errorMessage);

    public void imageLocal(String localPath, String localSmallPath);
}
