package com.android.slidingmenu;

import android.app.Activity;

import com.android.database.IADVLDataBaseAdapter;
import com.dorterex.android.apis.GetApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the society files from the URL set by setSearchUrl. The lists show only files that have
 * a SOCIETY row, so every file received gets one (not favourite, not deleted, unread) the first
 * time its id is seen; rows already stored keep their flags. Callers override onDataObtained and
 * call super first.
 */
public class GetSocietyFileList extends GetApi {

	Activity activity;

	public GetSocietyFileList(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onDataObtained(String data) {
		IADVLDataBaseAdapter dbadapter = new IADVLDataBaseAdapter(activity);
		try {
			dbadapter.open();
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (dbadapter.getCountofSocietyFileswithkey(String.valueOf(obj.getInt("id"))) <= 0) {
					dbadapter.insertEntry(obj.getInt("id"), 0, 0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbadapter.close();
	}
}
