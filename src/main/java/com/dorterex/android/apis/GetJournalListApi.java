package com.dorterex.android.apis;

import android.app.Activity;

/**
 * The journal list (url_get_journal_list): the reply is a JSON array of journals and ads.
 */
public class GetJournalListApi extends GetApi {

    public GetJournalListApi(Activity activity) {
        super(activity);
    }
}
