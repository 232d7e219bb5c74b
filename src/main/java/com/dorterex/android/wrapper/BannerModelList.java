/*
 * Parses banner entries from a JSON array into a shared list of BannerModel, replacing the
 * previous contents on every call, and returns them by position. While parsing, the
 * announcementcount of each element also sets the announcement dot through AnnouncementUtils,
 * checked against the app version from VersionUtils. Both helpers are rebuilt from the given
 * Activity on each addDataFromJsonArray call.
 */
package com.dorterex.android.wrapper;

import android.app.Activity;

import com.dorterex.android.models.BannerModel;
import com.dorterex.android.utils.AnnouncementUtils;
import com.dorterex.android.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerModelList {

    /**
     * Public static, so other code can read or replace the singleton directly, unlike the private
     * instance fields of the other lists.
     */
    public static BannerModelList instance=null;
    private String TAG="TAG";
    private List<BannerModel> bannerList;
    AnnouncementUtils announcementUtils;
    VersionUtils versionUtils;

    public static BannerModelList getInstance()
    {
        if(instance==null)
        {
            instance=new BannerModelList();
        }
        return instance;
    }

    public BannerModelList()
    {
        bannerList=new ArrayList<BannerModel>();
    }

    public int getCount()
    {
        return bannerList.size();
    }

    public BannerModel getModelAt(int position)
    {
        return bannerList.get(position);
    }
    
    /**
     * moduleid, modulesubid, bannerid, announcementcount, bannertype, title, message, link and
     * bannerimage are all required. Because the list is cleared first, a throw partway through
     * leaves only the banners parsed before the bad element.
     */
    public void addDataFromJsonArray(JSONArray bannerDataArray, Activity activity) throws Exception
    {
        // clearing arraylist every time for refresh
        bannerList.clear();
        versionUtils = new VersionUtils(activity);
		announcementUtils = new AnnouncementUtils(activity);

        for(int i=0;i<bannerDataArray.length();i++)
        {
            JSONObject bannerJSONObject=bannerDataArray.getJSONObject(i);
            BannerModel bannerModel=new BannerModel();
            bannerModel.setModuleid(bannerJSONObject.getInt("moduleid"));
            bannerModel.setModuleSubId(bannerJSONObject.getInt("modulesubid"));
            bannerModel.setBannerId(bannerJSONObject.getInt("bannerid"));

			// A count of zero or less hides the dot; otherwise the dot shows only when
			// hasNewAnnouncements returns false for the current version. This runs for every
			// element, so the last banner decides the final dot state.
			if(bannerJSONObject.getInt("announcementcount") <= 0)
				announcementUtils.hideDot();
			else{
						if(announcementUtils.hasNewAnnouncements(versionUtils.getAppVersionNew()))
							announcementUtils.hideDot();
						else
							announcementUtils.showDot();
			}
            bannerModel.setBannerType(bannerJSONObject.getInt("bannertype"));
            bannerModel.setTitle(bannerJSONObject.getString("title"));
            bannerModel.setMessage(bannerJSONObject.getString("message"));
            bannerModel.setLink(bannerJSONObject.getString("link"));
            bannerModel.setBannerImage(bannerJSONObject.getString("bannerimage"));

            bannerList.add(bannerModel);
            
        }
    }

}
