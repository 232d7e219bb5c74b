/*
 * Keeps one shared, lazily created list of shared posts parsed from JSON, read back by position or
 * by post id. The parsing method and its replace variant have the same names as in the case list,
 * but here they fill PostModel objects.
 */
package com.dorterex.android.wrapper.collabd;

import com.dorterex.android.models.collabd.PostModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsWrapper {
    private static PostsWrapper instance = null;
    private List<PostModel> postsList = new ArrayList<>();
    private String TAG = "TAG";


    public static PostsWrapper getInstance() {

        if (instance == null) {
            instance = new PostsWrapper();
        }

        return instance;

    }

    public int getCount() {
        return postsList.size();
    }


    /**
     * Scans the list in order and returns the first post whose id equals postid, or null when
     * nothing matches.
     */
    public PostModel getItemWithId(int postid) {

        for (int i = 0; i < postsList.size(); i++) {
            if (postsList.get(i).getPostId() == postid) {
                return postsList.get(i);
            }
        }

        return null;
    }


    public PostModel getItemAt(int position) {
        return postsList.get(position);
    }


    /**
     * Appends one PostModel per element. shareddate becomes the date, and profilepic becomes the
     * thumbnail, so the thumbnail here is the poster's picture rather than a file. The file and
     * comment arrays are stored as JSONArray objects, and a failure throws after the earlier posts
     * are added.
     */
    public void addToMyCasesFromJsonArray(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            PostModel postModel = new PostModel();

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            postModel.setPostId(jsonObject.getInt("postid"));
            postModel.setUserName(jsonObject.getString("username"));
            postModel.setAge(jsonObject.getInt("age"));
            postModel.setDescription(jsonObject.getString("description"));
            postModel.setDiagnosis(jsonObject.getString("diagnosis"));
            postModel.setSex(jsonObject.getString("sex"));
            postModel.setDateTime(jsonObject.getString("shareddate"));
            postModel.setFilesList(jsonObject.getJSONArray("fileslist"));
            postModel.setCommentList(jsonObject.getJSONArray("commentlist"));
            postModel.setThumbnailUrl(jsonObject.getString("profilepic"));

            this.postsList.add(postModel);

        }

    }

    public void overrideAndAddToMyCasesFromJsonArray(JSONArray jsonArray) throws Exception {

        postsList.clear();
        addToMyCasesFromJsonArray(jsonArray);
    }
}
