/*
 * Stores a camera image path and a selected case id as strings in a private preferences file, so
 * they outlive any single instance. Each setter writes synchronously with commit, and each getter
 * returns an empty string when nothing has been stored.
 */
package com.calvetec.android.chats.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CaseImageDataUtils {
    Context context;
    SharedPreferences userPrefs;

    public CaseImageDataUtils(Context context){
        this.context = context;
        // Every instance opens the same named file, so a value written through one instance is
        // read by any other.
        userPrefs = context.getSharedPreferences("imageutilsdata", Context.MODE_PRIVATE);
    }



    public void setImageFromCameraPath(String imagePathFromCamera) {
        userPrefs.edit().putString("IMAGE_PATH_FROM_CAMERA", imagePathFromCamera).commit();
    }

    public String getImageFromCameraPath(){
        return userPrefs.getString("IMAGE_PATH_FROM_CAMERA", "");
    }

    public void setSelectedCaseId(String caseId){
        userPrefs.edit().putString("CASE_ID", caseId).commit();
    }

    public String getSelectedCaseId(){
        return userPrefs.getString("CASE_ID", "");
    }
}
