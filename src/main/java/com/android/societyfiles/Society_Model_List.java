/*
 * Holds the Society_Model entries behind the adapter as a lazily created shared instance and
 * builds them from JSON arrays. Each JSON object must have "id", "description", "date", "title"
 * and a "files" array whose objects each give a "fileurl". Callers either append with
 * setOrAppendSocietyFromJson or replace the contents with overwriteSocietyFromJson.
 */
package com.android.societyfiles;

import com.android.slidingmenu.Society_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Society_Model_List {

	private List<Society_Model> societylist;
	private static Society_Model_List instance = null;
	public Society_Model_List() {
		societylist= new ArrayList<Society_Model>();
	}

	/**
	 * Created on the first call and returned on every later call; the public constructor can still
	 * make separate instances.
	 */
	public static Society_Model_List getInstance() {
	    if (instance == null) {
	      instance = new Society_Model_List();
	    }
	    return instance;
	 }
	  public
	  int getCount() {
	    return societylist.size();
	  }

	  public Society_Model getItemAt(int position) {
	    return societylist.get(position);
	  }
	  
	/**
	 * Appends to the current list. A missing key or wrong type throws, and entries added before
	 * the failing object stay in the list.
	 */
	public void setOrAppendSocietyFromJson(JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Society_Model societymodel = new Society_Model();
			societymodel.setID(object.getInt("id"));
			societymodel.setDescription(object.getString("description"));
			societymodel.setTimeStamp(object.getString("date"));
			societymodel.setTitle(object.getString("title"));
			JSONArray fileurl = object.getJSONArray("files");
			ArrayList<String> url = new ArrayList<String>();
			for (int j = 0; j < fileurl.length(); j++) {
				JSONObject urlobj = fileurl.getJSONObject(j);
				// The regex matches only a final slash, so "a/b/" becomes "a/b " with a trailing
				// space, while "a/b" stays unchanged.
				String vphnewjson = (urlobj.getString("fileurl"))
						.replaceAll("/$", " ");
				url.add(vphnewjson);
			}
			societymodel.setUrl(url);
			societylist.add(societymodel);
		}
	}

	/**
	 * Clears first, so if parsing fails partway the list keeps only the entries parsed before the
	 * failure.
	 */
	public void overwriteSocietyFromJson(JSONArray array) throws Exception {
		societylist.clear();
		setOrAppendSocietyFromJson(array);
	}

}
