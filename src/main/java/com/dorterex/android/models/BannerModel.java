package com.dorterex.android.models;

/**
 * One welcome banner: type 1 is a picture that opens its link; any other type shows title and
 * message, and opens the article list (module 1), an article (module 2) or an event (others) whose
 * id is moduleSubId.
 */
public class BannerModel {

    private int bannerId;
    private int moduleid;
    private int moduleSubId;
    private int bannerType;
    private String title;
    private String message;
    private String link;
    private String bannerImage;

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public int getModuleSubId() {
        return moduleSubId;
    }

    public void setModuleSubId(int moduleSubId) {
        this.moduleSubId = moduleSubId;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }
}
