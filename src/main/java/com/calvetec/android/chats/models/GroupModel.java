/*
 * Plain data holder for a group's name, description, image URL, member count, creation time, admin
 * id, web id, color and created-by-me flag, each with its own getter and setter.
 */
package com.calvetec.android.chats.models;

public class GroupModel
{
    private String groupName;
    private String groupDescription;
    /**
     * Starts as an empty string rather than null, so reading the image URL before any set gives a
     * non-null value; every other String field here starts null.
     */
    private String groupProfileImageUrl = "";
    private Boolean isThisGroupCreatedByMe;
    /**
     * Member count and creation time are strings, so any arithmetic or ordering on them needs
     * parsing by the caller.
     */
    private String membersCount;
    private String createdAt;
    private String groupAdminId;
    private Boolean isgroupcreated;
    private String groupWebId;

    public String getGroupWebId()
    {
        return groupWebId;
    }

    public void setGroupWebId(String groupWebId)
    {
        this.groupWebId = groupWebId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getGroupProfileImageUrl() {
        return groupProfileImageUrl;
    }

    public void setGroupProfileImageUrl(String groupProfileImageUrl) {
        this.groupProfileImageUrl = groupProfileImageUrl;
    }

    public Boolean getIsThisGroupCreatedByMe() {
        return isThisGroupCreatedByMe;
    }

    public void setIsThisGroupCreatedByMe(Boolean isThisGroupCreatedByMe) {
        this.isThisGroupCreatedByMe = isThisGroupCreatedByMe;
    }

    public String getMembersCount() {
        return membersCount;
    }

    public void setMembersCount(String membersCount) {
        this.membersCount = membersCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getGroupAdminId() {
        return groupAdminId;
    }

    public void setGroupAdminId(String groupAdminId) {
        this.groupAdminId = groupAdminId;
    }
    /**
     * Package-private with no initializer, so getGroupColor returns null until setGroupColor runs,
     * and other classes in this package can also read or write it directly.
     */
    String color;
    public void setGroupColor(String color)
    {
        this.color = color;
    }
    public String getGroupColor()
    {
        return color;
    }

}
