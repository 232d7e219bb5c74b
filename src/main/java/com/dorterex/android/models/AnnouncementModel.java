/*
 * Plain data holder for one announcement: each field is set on its own through its setter and read
 * back through its getter, with no checks or conversion. A field that is never set keeps its
 * default, 0 for the id and null for the text fields.
 */
package com.dorterex.android.models;

/**
 * One announcement of the feed: id, title, date, text and an optional PDF link.
 */
public class AnnouncementModel {

    /**
     * Starts at 0 until setId is called, so an announcement that was never given an id reads back
     * as 0.
     */
    private int id;
    private String title;
    private String date;
    private String details;
    private String pdfLink;
    private String subTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
