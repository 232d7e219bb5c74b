/*
 * Plain data holder for a group member's name parts, user name, designation, profile picture, web
 * id and two flags, each with a getter and setter. GroupMembersList puts one entry with
 * isAMemberInfo set to false into its list after each clear, so that flag separates real members
 * from that extra entry.
 */
package com.calvetec.android.chats.models;

public class GroupMember
{
    private String userFName;
    private String userLName;
    private String userName;
    private String userDeisgnation;
    private String userProfilePic;
    /**
     * Both flags are boxed Booleans with no default, so their getters return null until set, and
     * unboxing either into a boolean before that throws NullPointerException.
     */
    private Boolean isAdmin;
    private Boolean isAMemberInfo;
    private String userWebId;

    public String getUserFName() {
        return userFName;
    }

    public void setUserFName(String userFName) {
        this.userFName = userFName;
    }

    public String getUserLName() {
        return userLName;
    }

    public void setUserLName(String userLName) {
        this.userLName = userLName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDeisgnation() {
        return userDeisgnation;
    }

    public void setUserDeisgnation(String userDeisgnation) {
        this.userDeisgnation = userDeisgnation;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Boolean getIsAMemberInfo() {
        return isAMemberInfo;
    }

    public void setIsAMemberInfo(Boolean isAMemberInfo) {
        this.isAMemberInfo = isAMemberInfo;
    }

    public String getUserWebId() {
        return userWebId;
    }

    public void setUserWebId(String userWebId) {
        this.userWebId = userWebId;
    }
}
