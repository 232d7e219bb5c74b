package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Likes a photo hub picture, or takes the like back when the member already liked it: the same
 * url_like_photo call toggles. The reply is a JSON object with a boolean "status".
 */
public class LikeUnLikeApi extends GetApi {

    public LikeUnLikeApi(Activity activity) {
        super(activity);
    }
}
