/*
 * Keeps one shared, lazily created list of video diary subcategories parsed from JSON, read back
 * by count and position. Callers either append a batch or clear and refill, both through one
 * parsing loop.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.VideoDiarySubCatModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDiarySubCatModelWrapper {
    private static VideoDiarySubCatModelWrapper instance = null;
    private List<VideoDiarySubCatModel> videoDiarySubCatModelList = new ArrayList<>();
    private String TAG = "TAG";

    public static VideoDiarySubCatModelWrapper getInstance() {
        if (instance == null) {
            instance = new VideoDiarySubCatModelWrapper();
        }
        return instance;
    }

    public int getCount() {
        return videoDiarySubCatModelList.size();
    }

    public VideoDiarySubCatModel getItemAt(int position) {
        return videoDiarySubCatModelList.get(position);
    }


    public void clearAll() {
        videoDiarySubCatModelList.clear();
    }


    /**
     * Each element supplies startingletter, videosubcatid and videosubcatname. The JSON keys put
     * "sub" after "video", while the setters put "Sub" first. An element that fails throws, and
     * the earlier elements stay appended.
     */
    public void setOrAppendPatientModelFromJson(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObjectroot = jsonArray.getJSONObject(i);

            VideoDiarySubCatModel videoDiarySubCatModel = new VideoDiarySubCatModel();

            videoDiarySubCatModel.setStartingletter(jsonObjectroot.getString("startingletter"));
            videoDiarySubCatModel.setSubVideocatid(jsonObjectroot.getInt("videosubcatid"));
            videoDiarySubCatModel.setSubVideocatname(jsonObjectroot.getString("videosubcatname"));

            videoDiarySubCatModelList.add(videoDiarySubCatModel);
        }

    }

    /**
     * Empties the list before parsing, so nothing from an earlier batch survives.
     */
    public void overwritePatientModelFromJson(JSONArray json) throws Exception {
        videoDiarySubCatModelList.clear();
        setOrAppendPatientModelFromJson(json);
    }
}
