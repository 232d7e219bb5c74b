package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Fetches the videos of a video diary sub-category, or the videos matching a search
 * (url_get_videos / url_search_videos). The reply is a JSON array for VideoListModelWrapper.
 */
public class GetVideoList extends GetApi {

    public GetVideoList(Activity activity) {
        super(activity);
    }
}
