package com.dorterex.android.wrapper;

import android.content.Context;

import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.models.AnnouncementModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared in-memory list of announcements parsed from JSON, leaving out any the local database
 * marks as deleted.
 */
public class AnnouncementModelList {
	
	private String TAG="TAG";
	private static AnnouncementModelList instance=null;
	
	/**
	 * Creates the shared instance on the first call. The public constructor still allows separate
	 * instances.
	 */
	public static AnnouncementModelList getInstance()
	{
		if(instance== null)
		{
			instance = new AnnouncementModelList();
		}
		return instance;
	}
	
	private List<AnnouncementModel> announcementList;
	
	public AnnouncementModelList()
	{
		announcementList = new ArrayList<AnnouncementModel>();
	}
	
	
	public int getCount()
	{
		int count = 0;
		try{
			count = announcementList != null ? announcementList.size(): 0; 
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	public void clearList()
	{
		announcementList.clear();
	}
	
	public AnnouncementModel getItemAt(int index)
	{
		return announcementList.get(index);
	}
	
	/**
	*Append Announcement List From Json Array
	*/
	public void dataToPojo(JSONArray announcementArray, Context context) throws Exception{
		// Appends to the current list without clearing it, and opens the database once for the
		// whole array.
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		for(int i=0; i<announcementArray.length(); i++){
			JSONObject announcementObject = announcementArray.getJSONObject(i);
			// The id is read as a string for the deletion check but stored as an int below. A
			// missing key throws a JSONException, and entries added before it stay in the list.
			if(!adapter.isAnnouncementDeleted(announcementObject.getString("announcementid"))){
				AnnouncementModel announcementModel = new AnnouncementModel();
				announcementModel.setDetails(announcementObject.getString("announcementcontent"));
				announcementModel.setDate(announcementObject.getString("announcementdate"));
				announcementModel.setTitle(announcementObject.getString("announcementtitle"));
				announcementModel.setPdfLink(announcementObject.getString("pdflink"));
				announcementModel.setId(announcementObject.getInt("announcementid"));
				announcementList.add(announcementModel);
			}
		}
		adapter.close();
	}
	
	/**
	* overriding mechanism
	*/
	public void overriteDataToPojo(JSONArray jsonArray, Context context)throws Exception{
	    // Clearing first turns the append into a full replace.
	    announcementList.clear();
	    dataToPojo(jsonArray, context);
    }
}
