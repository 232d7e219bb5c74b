package com.dorterex.android.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.calvetec.android.chats.utils.ChatGetAnImage;

/**
 * ChatGetAnImage under the name the profile and collab'd screens use: takes a photo or picks one
 * from the gallery and hands the file path to onDataObtained. The results come back to the
 * activity's onActivityResult with the request codes 2 (camera) and 5 (gallery).
 */
public class GetMeAnImage extends ChatGetAnImage implements SelectPictureInterface {

    public GetMeAnImage(Activity activity, Context context, Fragment fragment) {
        super(activity, context, null);
    }

    /** As ChatGetAnImage's, which already reports every failure itself. */
    @Override
    public void verifyImageFromExternalMedia(Intent data) {
        try {
            super.verifyImageFromExternalMedia(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
