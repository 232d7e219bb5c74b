/*
 * Builds and holds a shared list of FavArticleModel entries from a JSON array, each either an ad
 * or an article, and returns them by index. setOrAppendArticleFromJson appends in array order;
 * overwriteArticleFromJson clears the list and then appends. The list field is protected so that
 * SearchArticleModelList reuses this parsing. Each class keeps its own singleton, so the
 * favourites list and the search list stay separate.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.FavArticleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavArticleModelList {
    
    private String TAG="TAG";
    private static FavArticleModelList instance=null;
    
    public static FavArticleModelList getInstance()
    {
        if(instance==null)
        {
            instance = new FavArticleModelList();
        }
        return instance;
    }
    
    /**
     * Protected so subclasses fill and clear the same list. getCount returns 0 if this is null,
     * but getItemAt and the parsing methods do not check for null.
     */
    protected List<FavArticleModel> favArticleModels;
    
    public FavArticleModelList()
    {
        favArticleModels=new ArrayList<FavArticleModel>();
    }
    
    public int getCount()
    {
        return favArticleModels != null ? favArticleModels.size() : 0;
    }
    
    public FavArticleModel getItemAt(int index)
    {
        return favArticleModels.get(index);
    }
    
    /**
     * Unlike ArticleModelList, journalname is required for non-ad entries, so a missing key throws
     * and stops the loop after earlier entries have been added. Ads read articletitle, desc and
     * link.
     */
    public void setOrAppendArticleFromJson(JSONArray jArray) throws Exception
    {
        for(int i=0;i<jArray.length();i++)
        {
            JSONObject jObj=jArray.getJSONObject(i);
            
            FavArticleModel articleModel=new FavArticleModel();
            if(jObj.getBoolean("isad"))
            {
                articleModel.setIsAd(true);
                articleModel.setTitleAd(jObj.getString("articletitle"));
                articleModel.setDescAd(jObj.getString("desc"));
                articleModel.setLink(jObj.getString("link"));
            }
            else
            {
                articleModel.setIsAd(false);
                articleModel.setJournalName(jObj.getString("journalname"));
                articleModel.setArticleId(jObj.getInt("articleid"));
                articleModel.setArticleTitle(jObj.getString("articletitle"));
                articleModel.setArticleAuthors(jObj.getString("articleauthors"));
                articleModel.setArticleDate(jObj.getString("articledate"));
                articleModel.setArticleIssuenumber(jObj.getInt("articleissuenumber"));
                articleModel.setArticleVolume(jObj.getInt("articlevolume"));
            }
            
            favArticleModels.add(articleModel);
        }
    }
    
    public void overwriteArticleFromJson(JSONArray jArray) throws Exception
    {
        // Clear, then append, so the list ends up holding exactly the array's entries when every
        // element parses.
        favArticleModels.clear();
        setOrAppendArticleFromJson(jArray);
    }
    
}
