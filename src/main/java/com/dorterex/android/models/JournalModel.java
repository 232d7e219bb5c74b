/*
 * Mutable holder for a journal entry: name, thumbnail URLs, id, link, featured and read state,
 * new-article count and ad fields, with plain accessors.
 */
package com.dorterex.android.models;

public class JournalModel {

    private String JournalName;
    private String JournalThumbUrl;
    private int journalId;
    private String link;
    /**
     * The boolean accessors follow the isX/setX pattern, so the getters for isAd, isFeatured and
     * isRead drop the get prefix.
     */
    private boolean isFeatured;
    /**
     * No bounds are kept, so any int, including a negative one, is stored as passed.
     */
    private int newArticleCount;
    /**
     * Explicitly false, matching the default the other primitive booleans get, so a new journal
     * reads as unread, not featured and not an ad.
     */
    private boolean isRead = false;
    private String adMessage;
    private boolean isAd;
    /**
     * Kept apart from JournalThumbUrl, and neither setter updates the other field.
     */
    private String linkToThumbNail;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getJournalName() {
        return JournalName;
    }

    public void setJournalName(String journalName) {
        JournalName = journalName;
    }

    public String getJournalThumbUrl() {
        return JournalThumbUrl;
    }

    public void setJournalThumbUrl(String journalThumbUrl) {
        JournalThumbUrl = journalThumbUrl;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }


    public int getNewArticleCount() {
        return newArticleCount;
    }

    public void setNewArticleCount(int newArticleCount) {
        this.newArticleCount = newArticleCount;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getAdMessage() {
        return adMessage;
    }

    public void setAdMessage(String adMessage) {
        this.adMessage = adMessage;
    }

    public String getLinkToThumbNail() {
        return linkToThumbNail;
    }

    public void setLinkToThumbNail(String linkToThumbNail) {
        this.linkToThumbNail = linkToThumbNail;
    }
}
