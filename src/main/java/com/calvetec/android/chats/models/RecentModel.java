/*
 * Plain data holder for one item that RecentsList stores: an id, first and last name, group name,
 * recent chat text, profile image URL, four Boolean flags, an unread count, a last-active time and
 * a circle background color, each with a getter and setter.
 */
package com.calvetec.android.chats.models;

public class RecentModel
{
    private String id;
    private String recentChat;
    private String firstName;
    private String lastName;
    /**
     * The field is spelled profielImageUrl, but its accessors are getProfileImageUrl and
     * setProfileImageUrl, so a search by the field name misses them.
     */
    private String profielImageUrl;
    /**
     * The four Boolean flags start null, so unboxing any of them before its setter runs throws
     * NullPointerException; unreadCount and lastActiveAt both start at 0.
     */
    private Boolean recentWasImage;
    private Boolean recentWasCase;
    private Boolean hasProfilePic;
    private Boolean isGroup;
    private int unreadCount = 0;
    private long lastActiveAt;
    private String grpupname;

    public String getGrpupname() {
        return grpupname;
    }

    public void setGrpupname(String grpupname) {
        this.grpupname = grpupname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfileImageUrl() {
        return profielImageUrl;
    }

    public void setProfileImageUrl(String imageUrl) {
        this.profielImageUrl = imageUrl;
    }

    public String getRecentChat() {
        return recentChat;
    }

    public void setRecentChat(String recentChat) {
        this.recentChat = recentChat;
    }

    public Boolean getRecentWasImage() {
        return recentWasImage;
    }

    public void setRecentWasImage(Boolean recentWasImage) {
        this.recentWasImage = recentWasImage;
    }

    public Boolean getRecentWasCase() {
        return recentWasCase;
    }

    public void setRecentWasCase(Boolean recentWasCase) {
        this.recentWasCase = recentWasCase;
    }

    public Boolean getHasProfilePic() {
        return hasProfilePic;
    }

    public void setHasprofilePic(Boolean hasPic) {
        this.hasProfilePic = hasPic;
    }

    public long getLastActiveAt() {
        return lastActiveAt;
    }

    public void setLastActiveAt(long lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }

    public Boolean getIsGroup()
    {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup)
    {
        this.isGroup = isGroup;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Package-private String that starts as "0" rather than null, so getcirclebackgroundcolor
     * returns "0" until it is set, and other classes in this package can read or write it
     * directly.
     */
    String color="0";

    public void setcirclebackgroundcolor(String color){

        this.color=color;
    }

    public String getcirclebackgroundcolor(){

        return color;
    }
}
