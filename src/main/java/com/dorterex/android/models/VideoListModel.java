/*
 * Mutable holder for one video's id and text fields, filled through its setters and read through
 * its getters with no checks. The accessor names use camel case (getVideoId) while the fields keep
 * lower-case names (videoid), so a search by field name will not find the accessors.
 */
package com.dorterex.android.models;

/**
 * One video of a video diary sub-category, as VideoListModelWrapper reads it from the JSON.
 */
public class VideoListModel {
    private int videoid;
    /**
     * All six text fields share one declaration and start as null. The duration and URL are kept
     * as text exactly as set, not parsed.
     */
    private String thumbnail, videoauthor, videodescription, videotitle, videoduration, videourl;

    public int getVideoId() {
        return videoid;
    }

    public void setVideoId(int videoid) {
        this.videoid = videoid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoAuthor() {
        return videoauthor;
    }

    public void setVideoAuthor(String videoauthor) {
        this.videoauthor = videoauthor;
    }

    public String getVideoDescription() {
        return videodescription;
    }

    public void setVideoDescription(String videodescription) {
        this.videodescription = videodescription;
    }

    public String getVideoTitle() {
        return videotitle;
    }

    public void setVideoTitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideoDuration() {
        return videoduration;
    }

    public void setVideoDuration(String videoduration) {
        this.videoduration = videoduration;
    }

    public String getVideoUrl() {
        return videourl;
    }

    public void setVideoUrl(String videourl) {
        this.videourl = videourl;
    }
}
