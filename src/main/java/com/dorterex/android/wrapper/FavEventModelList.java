/*
 * Keeps a shared list of FavEventModel entries parsed from a JSON array, each an ad or an event,
 * and returns it by index. Events also get a category name looked up through Map from the integer
 * eventcategory. Callers append with setOrAppendEventFromJson, replace with
 * overwriteEventFromJson, or empty the list with clearAll.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.constants.Map;
import com.dorterex.android.models.FavEventModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavEventModelList {
	
	private String TAG="TAG";
	private static FavEventModelList instance=null;
	
	public static FavEventModelList getInstance()
	{
		if(instance==null)
		{
			instance = new FavEventModelList();
		}
		return instance;
	}
	
	private List<FavEventModel> favEventList;
	
	public FavEventModelList()
	{
		favEventList=new ArrayList<FavEventModel>();
	}
	
	public int getCount()
	{
		return favEventList != null ? favEventList.size() : 0;
	}
	
	public FavEventModel getItemAt(int index)
	{
		return favEventList.get(index);
	}
	
	public void clearAll()
	{
		favEventList.clear();
	}
	
	public void setOrAppendEventFromJson(JSONArray jArray) throws Exception
	{
		for(int i=0;i<jArray.length();i++)
		{
			JSONObject jObj=jArray.getJSONObject(i);
			
			FavEventModel eventModel=new FavEventModel();
			// Ads read eventtitle, eventlink and thumbnail. Events read eventcategory, eventid,
			// eventtitle, eventaddress, eventdatefrom, eventdateto and eventisfeatured. Any
			// missing key throws, and entries added before it stay in the list.
			if(jObj.getBoolean("isad"))
			{
				eventModel.setIsAd(true);
				eventModel.setAdTitle(jObj.getString("eventtitle"));
				eventModel.setLink(jObj.getString("eventlink"));
				eventModel.setThumbnailUrl(jObj.getString("thumbnail"));
			}
			else
			{
				// A new Map is built for each event element; only the string that getCategory
				// returns is kept on the model.
				Map map=new Map();
				eventModel.setCategoryName(map.getCategory(jObj.getInt("eventcategory")));
				eventModel.setIsAd(false);
				eventModel.setEventId(jObj.getInt("eventid"));
				eventModel.setEventTitle(jObj.getString("eventtitle"));
				eventModel.setEventAddress(jObj.getString("eventaddress"));
				eventModel.setEventFrom(jObj.getString("eventdatefrom"));
				eventModel.setEventTill(jObj.getString("eventdateto"));
				eventModel.setIsFeatured(jObj.getBoolean("eventisfeatured"));
			}
			
			favEventList.add(eventModel);
		}
	}
	
	public void overwriteEventFromJson(JSONArray jArray) throws Exception
	{
		favEventList.clear();
		setOrAppendEventFromJson(jArray);
	}

}
