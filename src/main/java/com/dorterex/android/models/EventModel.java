/*
 * Holds one row of an event list in a single mutable type, where the isAd flag tells which group
 * of fields applies. Event rows use the id, address, dates and featured flag; ad rows use adTitle,
 * link and the thumbnail. The setters store values exactly as given, so a reader must check
 * getIsAd first. The fields of the other group stay at their defaults (0, false or null) unless
 * something sets them.
 */
package com.dorterex.android.models;

/**
 * One row of an event list: either an event (id, title, address, dates, featured flag) or an ad
 * (title, link and thumbnail).
 */
public class EventModel {

    private int eventId;
    private String eventTitle;
    private String eventAddress;
    /**
     * The start and end are kept as text exactly as given; nothing here parses them or checks
     * their order.
     */
    private String eventFrom;
    private String eventTill;
    private boolean isFeatured;
    /**
     * Chooses which group of fields a reader uses. It is false by default, so a new row counts as
     * an event until setIsAd(true) is called.
     */
    private boolean isAd;
    private String adTitle;
    private String link;
    private String thumbnailUrl;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public String getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(String eventFrom) {
        this.eventFrom = eventFrom;
    }

    public String getEventTill() {
        return eventTill;
    }

    public void setEventTill(String eventTill) {
        this.eventTill = eventTill;
    }

    public boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
