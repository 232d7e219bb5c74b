/*
 * Keeps one shared, lazily created list of VideoListModel items, one per video in a JSON array,
 * read back by count and position. Callers either append a parsed batch or clear and refill
 * through the same loop. Every getInstance caller sees the same list.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.VideoListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListModelWrapper {
    private static VideoListModelWrapper instance = null;
    private List<VideoListModel> videoListModelList = new ArrayList<>();
    private String TAG = "TAG";

    public static VideoListModelWrapper getInstance() {
        if (instance == null) {
            instance = new VideoListModelWrapper();
        }
        return instance;
    }

    public int getCount() {
        return videoListModelList.size();
    }

    public VideoListModel getItemAt(int position) {
        return videoListModelList.get(position);
    }


    public void clearAll() {
        videoListModelList.clear();
    }


    /**
     * Copies videoid, videothumbnail, videoauthor, videodescription, videotitle, videoduration and
     * videourl from each element. videoduration is kept as a string and is not parsed. Any missing
     * key throws, and the earlier elements are already added.
     */
    public void setOrAppendPatientModelFromJson(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObjectroot = jsonArray.getJSONObject(i);

            VideoListModel videoListModel = new VideoListModel();

            videoListModel.setVideoId(jsonObjectroot.getInt("videoid"));
            videoListModel.setThumbnail(jsonObjectroot.getString("videothumbnail"));
            videoListModel.setVideoAuthor(jsonObjectroot.getString("videoauthor"));
            videoListModel.setVideoDescription(jsonObjectroot.getString("videodescription"));
            videoListModel.setVideoTitle(jsonObjectroot.getString("videotitle"));
            videoListModel.setVideoDuration(jsonObjectroot.getString("videoduration"));
            videoListModel.setVideoUrl(jsonObjectroot.getString("videourl"));


            videoListModelList.add(videoListModel);
        }

    }


    /**
     * Clears then parses, so the list ends up holding only this array's videos.
     */
    public void overwritePatientModelFromJson(JSONArray json) throws Exception {
        videoListModelList.clear();
        setOrAppendPatientModelFromJson(json);
    }
}
