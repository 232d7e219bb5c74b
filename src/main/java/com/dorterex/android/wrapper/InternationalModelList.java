/*
 * Holds a shared list of EventModel entries for international events, parsed from a JSON array in
 * which each element is an ad or an event, and returns them by index. setOrAppendEventFromJson
 * adds entries after the current ones; overwriteEventFromJson clears the list before adding.
 * Unlike the favourites list, no category name is looked up.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.EventModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InternationalModelList {
	
	private String TAG="TAG";
	private static InternationalModelList instance=null;
	
	public static InternationalModelList getInstance()
	{
		if(instance==null)
		{
			instance = new InternationalModelList();
		}
		return instance;
	}
	
	private List<EventModel> internationalList;
	
	public InternationalModelList()
	{
		internationalList=new ArrayList<EventModel>();
	}
	
	public int getCount()
	{
		return internationalList != null ? internationalList.size() : 0;
	}
	
	public EventModel getItemAt(int index)
	{
		return internationalList.get(index);
	}
	
	public void setOrAppendEventFromJson(JSONArray jArray) throws Exception
	{
		for(int i=0;i<jArray.length();i++)
		{
			JSONObject jObj=jArray.getJSONObject(i);
			
			EventModel eventModel=new EventModel();
			// Ads take their title from eventtitle, plus eventlink and thumbnail. Events need
			// eventid, eventtitle, eventaddress, eventdatefrom, eventdateto and eventisfeatured. A
			// missing key throws and leaves earlier entries in the list.
			if(jObj.getBoolean("isad"))
			{
				eventModel.setIsAd(true);
				eventModel.setAdTitle(jObj.getString("eventtitle"));
				eventModel.setLink(jObj.getString("eventlink"));
				eventModel.setThumbnailUrl(jObj.getString("thumbnail"));
			}
			else
			{
				eventModel.setIsAd(false);
				eventModel.setEventId(jObj.getInt("eventid"));
				eventModel.setEventTitle(jObj.getString("eventtitle"));
				eventModel.setEventAddress(jObj.getString("eventaddress"));
				eventModel.setEventFrom(jObj.getString("eventdatefrom"));
				eventModel.setEventTill(jObj.getString("eventdateto"));
				eventModel.setIsFeatured(jObj.getBoolean("eventisfeatured"));
			}
			
			internationalList.add(eventModel);
		}
	}
	
	public void overwriteEventFromJson(JSONArray jArray) throws Exception
	{
		// Clearing before parsing makes this a replace; a failed parse leaves the list holding
		// only the entries read before the bad element.
		internationalList.clear();
		setOrAppendEventFromJson(jArray);
	}

}
