package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Fetches the video diary sub-categories, or those matching a search
 * (url_get_video_subcategories / url_search_video_subcategories). The reply is a JSON array for
 * VideoDiarySubCatModelWrapper.
 */
public class GetVideoSubCategories extends GetApi {

    public GetVideoSubCategories(Activity activity) {
        super(activity);
    }
}
