/*
 * Mutable holder for one group, filled and read through plain accessors with no checks or
 * conversion.
 */
package com.dorterex.android.models.collabd;

/**
 * One collab'd group: id, name, picture URL, member count and creation date (both as text).
 */
public class GroupModel {

    private int groupId;
    private String groupName;
    private String groupPic;
    /**
     * The member count is kept as text exactly as set, for example "12". Nothing here turns it
     * into a number, so a caller that needs arithmetic must parse it.
     */
    private String noOfUsers;
    private String createdDate;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public String getNoOfUsers() {
        return noOfUsers;
    }

    public void setNoOfUsers(String noOfUsers) {
        this.noOfUsers = noOfUsers;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
