/*
 * Keeps a single process-wide list of Society_Model entries built from a JSON array, adding only
 * entries whose id is in the database adapter's available society list. Callers either append a
 * page with setOrAppendArticleFromJson or replace everything with overwriteArticleFromJson, then
 * read it by index.
 */
package com.android.slidingmenu;

import android.app.Activity;

import com.android.database.IADVLDataBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocietyModelList {

	private static SocietyModelList instance = null;
	IADVLDataBaseAdapter dbadapter;
	private List<Society_Model> societyList;
	private String TAG = "TAG";

	public SocietyModelList(Activity activity) {
		dbadapter = new IADVLDataBaseAdapter(activity);
		dbadapter.open();
		societyList = new ArrayList<Society_Model>();
	}

	/**
	 * The first caller's activity opens the database; activities passed later are ignored because
	 * the instance is kept.
	 */
	public static SocietyModelList getInstance(Activity activity) {
		if (instance == null)
			instance = new SocietyModelList(activity);

		return instance;
	}

	public int getCount() {
		return societyList.size();
	}

	public Society_Model getItemAt(int position) {
		return societyList.get(position);
	}

	public void setOrAppendArticleFromJson(JSONArray array) throws Exception {

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);

			// Objects whose id is not in the database list are skipped. A missing key throws and
			// stops the loop, but entries already added stay in the list.
			if (dbadapter.getAvailabeleSocietyList().contains(obj.getInt("id"))) {

				Society_Model societyModel = new Society_Model();
				societyModel.setTitle(obj.getString("title"));
				societyModel.setTimeStamp(obj.getString("date"));
				societyModel.setDescription(obj.getString("description"));
				societyModel.setID(obj.getInt("id"));
				
				JSONArray fileurl = obj.getJSONArray("files");
				ArrayList<String> url = new ArrayList<String>();
				for(int j = 0 ; j<  fileurl.length(); j++)
				{
					// Strips one trailing slash from each file URL, so "docs/a.pdf/" becomes
					// "docs/a.pdf".
					url.add(fileurl.getJSONObject(j).getString("fileurl").replaceAll("/$", ""));
				}
				societyModel.setUrl(url);
				
				societyList.add(societyModel);
			}
		}
	}

	public void overwriteArticleFromJson(JSONArray array) throws Exception {
		// Clearing first means a parse failure partway leaves only the entries read before the
		// failure.
		societyList.clear();
		setOrAppendArticleFromJson(array);
	}
}
