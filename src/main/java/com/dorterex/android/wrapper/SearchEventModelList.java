/*
 * Collects event search results from a JSON array into a shared list of FavEventModel and returns
 * them by index as EventModel. There is no ad branch. Each element must have eventcategory,
 * eventid, eventtitle, eventaddress, eventdatefrom, eventdateto and eventisfeatured, and isAd is
 * never set here. overwriteEventFromJson replaces the list; setOrAppendEventFromJson appends to
 * it.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.constants.Map;
import com.dorterex.android.models.EventModel;
import com.dorterex.android.models.FavEventModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchEventModelList {
	
	private String TAG="TAG";
	private static SearchEventModelList instance=null;
	
	public static SearchEventModelList getInstance()
	{
		if(instance==null)
		{
			instance = new SearchEventModelList();
		}
		return instance;
	}
	
	private List<FavEventModel> eventList;
	
	public SearchEventModelList()
	{
		eventList=new ArrayList<FavEventModel>();
	}
	
	public int getCount()
	{
		return eventList.size();
	}
	
	/**
	 * Each stored FavEventModel is returned under the type EventModel.
	 */
	public EventModel getItemAt(int index)
	{
		return eventList.get(index);
	}
	
	public void setOrAppendEventFromJson(JSONArray jArray) throws Exception
	{
		for(int i=0;i<jArray.length();i++)
		{
			JSONObject jObj=jArray.getJSONObject(i);
			FavEventModel eventModel=new FavEventModel();
			// A new Map is built for each element; only its category string for eventcategory is
			// kept.
			Map map=new Map();
			eventModel.setCategoryName(map.getCategory(jObj.getInt("eventcategory")));
			eventModel.setEventId(jObj.getInt("eventid"));
			eventModel.setEventTitle(jObj.getString("eventtitle"));
			eventModel.setEventAddress(jObj.getString("eventaddress"));
			eventModel.setEventFrom(jObj.getString("eventdatefrom"));
			eventModel.setEventTill(jObj.getString("eventdateto"));
			eventModel.setIsFeatured(jObj.getBoolean("eventisfeatured"));
			
			eventList.add(eventModel);
		}
	}
	
	public void overwriteEventFromJson(JSONArray jArray) throws Exception
	{
		// Clearing first makes a new search replace the old results instead of adding to them.
		eventList.clear();
		setOrAppendEventFromJson(jArray);
	}
	
}
