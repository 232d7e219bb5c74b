/*
 * Holds a shared list of EventModel entries for regional events, parsed from a JSON array, and
 * returns them by index. Each element is an ad or an event, depending on its "isad" flag.
 * setOrAppendEventFromJson adds after the current entries, and overwriteEventFromJson clears the
 * list first. Reads go through getCount and getItemAt in array order.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.EventModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionalModelList {

    private String TAG="TAG";
    private static RegionalModelList instance=null;

    public static RegionalModelList getInstance()
    {
        if(instance==null)
        {
            instance = new RegionalModelList();
        }
        return instance;
    }

    private List<EventModel> regionalList;

    public RegionalModelList()
    {
        regionalList=new ArrayList<EventModel>();
    }

    public int getCount()
    {
        // Returns 0 if the list is null, although the constructor always creates it.
        return regionalList != null ? regionalList.size() : 0;
    }

    public EventModel getItemAt(int index)
    {
        return regionalList.get(index);
    }

    public void setOrAppendEventFromJson(JSONArray jArray) throws Exception
    {
        for(int i=0;i<jArray.length();i++)
        {
            JSONObject jObj=jArray.getJSONObject(i);

            EventModel eventModel=new EventModel();
            // Ads use eventtitle as their title, along with eventlink and thumbnail. Events need
            // eventid, eventtitle, eventaddress, eventdatefrom, eventdateto and eventisfeatured. A
            // missing or mistyped key throws, and entries parsed earlier in the same call stay in
            // the list.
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

            regionalList.add(eventModel);
        }
    }

    public void overwriteEventFromJson(JSONArray jArray) throws Exception
    {
        // Clear, then append, so the list afterwards reflects only this array.
        regionalList.clear();
        setOrAppendEventFromJson(jArray);
    }

}
