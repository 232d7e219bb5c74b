/*
 * Reuses the JSON parsing and index access of FavArticleModelList for search results under its own
 * singleton, so search entries are kept apart from the favourites list.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.FavArticleModel;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleModelList extends FavArticleModelList{
    
    private String TAG="TAG";

    private static SearchArticleModelList instance=null;
    private List<FavArticleModel> articleList;
    
    /**
     * The superclass constructor runs first and creates favArticleModels, which holds the results.
     */
    public SearchArticleModelList()
    {
        articleList=new ArrayList<FavArticleModel>();
    }
    
    /**
     * Empties the inherited favArticleModels, the list that inherited parsing fills and getCount
     * reads.
     */
    public void clearAll()
    {
        favArticleModels.clear();
    }
    public static SearchArticleModelList getInstance()
    {
        if(instance==null)
            instance =new SearchArticleModelList();
        return instance;
    }

}
