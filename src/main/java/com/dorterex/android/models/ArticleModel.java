/*
 * Mutable holder for one article's bibliographic details plus ad text and an ad flag, exposed
 * through plain getters and setters that store values as passed with no validation or derived
 * fields.
 */
package com.dorterex.android.models;

public class ArticleModel  {

    /**
     * All String fields start as null, and the setters store null or empty values unchanged.
     */
    private String articleTitle;
    private String articleKeyWords;
    private String articleAuthors;
    private String articleDate;
    private String link;
    private String journalName;
    /**
     * articleIssuenumber, articleVolume and articleId are ints that read 0 until set, so an unset
     * value cannot be told apart from a real 0.
     */
    private int articleIssuenumber;
    private int articleVolume;
    private int articleId;
    /**
     * descAd and titleAd are independent of isAd, so setting the ad flag neither fills nor clears
     * either text.
     */
    private String descAd;

    private String titleAd;
    /**
     * Boxed Boolean, so getIsAd returns null rather than false until setIsAd is called.
     */
    private Boolean isAd;

    public Boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(Boolean ad) {
        isAd = ad;
    }

    public String getTitleAd() {
        return titleAd;
    }

    public void setTitleAd(String titleAd) {
        this.titleAd = titleAd;
    }

    public String getDescAd() {
        return descAd;
    }

    public void setDescAd(String descAd) {
        this.descAd = descAd;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleKeyWords() {
        return articleKeyWords;
    }

    public void setArticleKeyWords(String articleKeyWords) {
        this.articleKeyWords = articleKeyWords;
    }

    public String getArticleAuthors() {
        return articleAuthors;
    }

    public void setArticleAuthors(String articleAuthors) {
        this.articleAuthors = articleAuthors;
    }

    public String getArticleDate() {
        return articleDate;
    }

    public void setArticleDate(String articleDate) {
        this.articleDate = articleDate;
    }

    public int getArticleIssuenumber() {
        return articleIssuenumber;
    }

    public void setArticleIssuenumber(int articleIssuenumber) {
        this.articleIssuenumber = articleIssuenumber;
    }

    public int getArticleVolume() {
        return articleVolume;
    }

    public void setArticleVolume(int articleVolume) {
        this.articleVolume = articleVolume;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * FavArticleModel overrides these two accessors with its own field, so on such objects the
     * journalName declared here stays unset.
     */
    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }
}
