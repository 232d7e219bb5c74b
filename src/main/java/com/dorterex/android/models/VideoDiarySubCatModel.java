/*
 * Mutable holder for a video subcategory's id, name and starting letter, with plain accessors.
 */
package com.dorterex.android.models;

public class VideoDiarySubCatModel {
    private int videosubcatid;
    private String videosubcatname, startingletter;

    /**
     * getSubVideocatid and setSubVideocatid read and write videosubcatid, and the id reads 0 until
     * set.
     */
    public int getSubVideocatid() {
        return videosubcatid;
    }

    public void setSubVideocatid(int videosubcatid) {
        this.videosubcatid = videosubcatid;
    }

    public String getSubVideocatname() {
        return videosubcatname;
    }

    public void setSubVideocatname(String videosubcatname) {
        this.videosubcatname = videosubcatname;
    }

    /**
     * startingletter is stored as given, not derived from videosubcatname.
     */
    public String getStartingletter() {
        return startingletter;
    }

    public void setStartingletter(String startingletter) {
        this.startingletter = startingletter;
    }
}
