/*
 * Mutable holder for one directory member, filled and read through plain accessors with no checks.
 * The user id is text, not a number.
 */
package com.dorterex.android.models.collabd;

/**
 * One member of the directory: id, name, picture URL, designation and location.
 */
public class DirectoryModel {

    private String userId;
    private String userName;
    private String userPic;
    private String designation;
    /**
     * Starts as the empty string rather than null, so a member whose location is never set reads
     * back as "" while the other fields read back as null. Calling setLocation(null) still stores
     * null.
     */
    private String location = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
