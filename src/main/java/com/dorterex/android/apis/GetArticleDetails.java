package com.dorterex.android.apis;

import android.app.Activity;

/**
 * One article (url_get_article_details): the reply is a JSON array whose first element is the article.
 */
public class GetArticleDetails extends GetApi {

    public GetArticleDetails(Activity activity) {
        super(activity);
    }
}
