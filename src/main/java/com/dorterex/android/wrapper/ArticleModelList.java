/*
 * Holds one shared, ordered list of ArticleModel entries built from a JSON array, where each
 * element is either an advertisement or a regular article, and hands it out by index. Callers get
 * the instance through getInstance. setOrAppendArticleFromJson adds entries after the existing
 * ones, and overwriteArticleFromJson replaces the whole list. getCount and getItemAt then read the
 * entries in array order.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.ArticleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleModelList {
    
    private String TAG="TAG";
    /**
     * Created lazily by the first getInstance call; the public constructor can still make separate
     * instances that do not share this list.
     */
    private static ArticleModelList instance=null;
    
    public static ArticleModelList getInstance()
    {
        if(instance==null)
        {
            instance = new ArticleModelList();
        }
        return instance;
    }
    
    private List<ArticleModel> articleList;
    
    public ArticleModelList()
    {
        articleList=new ArrayList<ArticleModel>();
    }
    
    public int getCount()
    {
        return articleList.size();
    }
    
    public ArticleModel getItemAt(int index)
    {
        return articleList.get(index);
    }
    
    /**
     * The "isad" flag of each element decides which keys are read. Ads need articletitle, desc and
     * link; articles need articleid, articletitle, articleauthors, articledate, articleissuenumber
     * and articlevolume. A missing or mistyped key throws from the org.json getter, and elements
     * parsed before it stay in the list.
     */
    public void setOrAppendArticleFromJson(JSONArray jArray) throws Exception
    {
        for(int i=0;i<jArray.length();i++)
        {
            JSONObject jObj=jArray.getJSONObject(i);
            
            ArticleModel articleModel=new ArticleModel();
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
                // When journalname is absent, the model gets an empty string instead of being left
                // unset.
                if(jObj.has("journalname")){
                	if(jObj.getString("journalname") != null)
                		articleModel.setJournalName(jObj.getString("journalname"));
                    else
                    	articleModel.setJournalName("");
                }
                else
                	articleModel.setJournalName("");
                
                articleModel.setArticleId(jObj.getInt("articleid"));
                articleModel.setArticleTitle(jObj.getString("articletitle"));
                articleModel.setArticleAuthors(jObj.getString("articleauthors"));
                articleModel.setArticleDate(jObj.getString("articledate"));
                articleModel.setArticleIssuenumber(jObj.getInt("articleissuenumber"));
                articleModel.setArticleVolume(jObj.getInt("articlevolume"));
            }
            
            articleList.add(articleModel);
        }
    }
    
    public void overwriteArticleFromJson(JSONArray jArray) throws Exception
    {
        // Clearing first turns the append into a replace: a list of 20 items given a 10-element
        // array ends with getCount returning 10.
        articleList.clear();
        setOrAppendArticleFromJson(jArray);
    }
    
}
