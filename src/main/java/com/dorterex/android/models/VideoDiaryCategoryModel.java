/*
 * Mutable holder for a video category's id, name and starting letter, with plain accessors.
 */
package com.dorterex.android.models;

public class VideoDiaryCategoryModel {
    /**
     * videocatid reads 0 until set.
     */
    private int videocatid;
    /**
     * startingletter is stored as given, and nothing here derives it from videocatname.
     */
    private String videocatname, startingletter;

    public int getVideocatid() {
        return videocatid;
    }

    public void setVideocatid(int videocatid) {
        this.videocatid = videocatid;
    }

    public String getVideocatname() {
        return videocatname;
    }

    public void setVideocatname(String videocatname) {
        this.videocatname = videocatname;
    }

    public String getStartingletter() {
        return startingletter;
    }

    public void setStartingletter(String startingletter) {
        this.startingletter = startingletter;
    }
}
