package com.dorterex.android.apis;

import android.app.Activity;

/**
 * Fetches the society's announcements: a JSON array of announcementid, announcementtitle,
 * announcementcontent, announcementdate and pdflink.
 */
public class GetAnnouncements extends GetApi {

    public GetAnnouncements(Activity activity) {
        super(activity);
    }
}
