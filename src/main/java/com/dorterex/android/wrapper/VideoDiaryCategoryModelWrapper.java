/*
 * Keeps one shared, lazily created list of video diary categories parsed from a JSON array, read
 * back by position and count. Data goes in either by appending a parsed batch or by clearing and
 * refilling. Both paths use the same parsing loop.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.VideoDiaryCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDiaryCategoryModelWrapper {
    private static VideoDiaryCategoryModelWrapper instance = null;
    private List<VideoDiaryCategoryModel> videoDiaryCatModelList = new ArrayList<>();
    private String TAG = "TAG";

    public static VideoDiaryCategoryModelWrapper getInstance() {
        if (instance == null) {
            instance = new VideoDiaryCategoryModelWrapper();
        }
        return instance;
    }

    public int getCount() {
        return videoDiaryCatModelList.size();
    }

    public VideoDiaryCategoryModel getItemAt(int position) {
        return videoDiaryCatModelList.get(position);
    }


    public void clearAll() {
        videoDiaryCatModelList.clear();
    }


    /**
     * Reads startingletter, videocatid and videocatname from each element. A missing key or a
     * non-integer videocatid throws, and the elements parsed before it stay in the list.
     */
    public void setOrAppendPatientModelFromJson(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObjectroot = jsonArray.getJSONObject(i);

            VideoDiaryCategoryModel videoDiaryCatModel = new VideoDiaryCategoryModel();

            videoDiaryCatModel.setStartingletter(jsonObjectroot.getString("startingletter"));
            videoDiaryCatModel.setVideocatid(jsonObjectroot.getInt("videocatid"));
            videoDiaryCatModel.setVideocatname(jsonObjectroot.getString("videocatname"));

            videoDiaryCatModelList.add(videoDiaryCatModel);
        }

    }


    /**
     * Clears first, so an empty array leaves the list empty and getCount returns 0.
     */
    public void overwritePatientModelFromJson(JSONArray json) throws Exception {
        videoDiaryCatModelList.clear();
        setOrAppendPatientModelFromJson(json);
    }
}
