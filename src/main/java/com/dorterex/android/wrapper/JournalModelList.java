/*
 * Holds a shared list of JournalModel entries from a JSON array, each either an ad or a journal,
 * and returns them by index. setOrAppendJournalFromJson appends in array order, and
 * overwriteJournalFromJson clears the list and then appends. Ads and journals reuse some of the
 * same keys but store them in different model fields.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.JournalModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JournalModelList {

    private String TAG="TAG";
    private static JournalModelList instance=null;

    public static JournalModelList getInstance()
    {
        if(instance==null)
        {
            instance = new JournalModelList();
        }
        return instance;
    }

    private List<JournalModel> journalList;

    public JournalModelList()
    {
        journalList=new ArrayList<JournalModel>();
    }

    public int getCount()
    {
        return journalList.size();
    }

    public JournalModel getItemAt(int index)
    {
        return journalList.get(index);
    }

    public void setOrAppendJournalFromJson(JSONArray jArray) throws Exception
    {
        for(int i=0;i<jArray.length();i++)
        {
            JSONObject jObj=jArray.getJSONObject(i);

            JournalModel journalModel=new JournalModel();
            // For an ad, journalname becomes the ad message and journalthumbnail the thumbnail
            // link, along with link. A journal reads journalid, journalname, journalthumbnail,
            // isfeatured and newarticlecount. Any missing key throws after earlier entries are
            // already in the list.
            if(jObj.getBoolean("isad"))
            {
                journalModel.setAd(true);
                journalModel.setAdMessage(jObj.getString("journalname"));
                journalModel.setLink(jObj.getString("link"));
                journalModel.setLinkToThumbNail(jObj.getString("journalthumbnail"));
            }
            else
            {
                journalModel.setAd(false);
                journalModel.setJournalId(jObj.getInt("journalid"));
                journalModel.setJournalName(jObj.getString("journalname"));
                journalModel.setJournalThumbUrl(jObj.getString("journalthumbnail"));
                journalModel.setFeatured(jObj.getBoolean("isfeatured"));
                journalModel.setNewArticleCount(jObj.getInt("newarticlecount"));
            }

            journalList.add(journalModel);
        }
    }

    public void overwriteJournalFromJson(JSONArray jArray) throws Exception
    {
        // Clear, then parse, so a page of 5 journals after 30 held ones gives getCount 5.
        journalList.clear();
        setOrAppendJournalFromJson(jArray);
    }
}
