package com.dorterex.android.apis;

import android.app.Activity;

/**
 * A journal's articles (url_get_articles_for_journal_id) or an article search (url_search_particular_journal,
 * url_search_journal_list): the reply is a JSON array of articles and ads.
 */
public class GetArticlesList extends GetApi {

    public GetArticlesList(Activity activity) {
        super(activity);
    }
}
