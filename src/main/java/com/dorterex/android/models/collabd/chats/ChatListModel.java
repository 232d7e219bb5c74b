/*
 * Mutable holder for one chat list entry: title, profile link, id, last comment and its time, user
 * count, and group, read and received flags.
 */
package com.dorterex.android.models.collabd.chats;

public class ChatListModel {
    /**
     * id and noOfUsers are Strings, so they are stored without numeric parsing and read null until
     * set.
     */
    private String profileLink, title, id, lastComment, lastCommentAt, noOfUsers;
    /**
     * All three flags are boxed Booleans with no initializer, so each getter returns null until
     * its setter runs.
     */
    private Boolean isGroup, isRead, isReceived;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfileLink() {
        return profileLink;
    }

    public void setProfileLink(String profileLink) {
        this.profileLink = profileLink;
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = lastComment;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean group) {
        isGroup = group;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoOfUsers() {
        return noOfUsers;
    }

    public void setNoOfUsers(String noOfUsers) {
        this.noOfUsers = noOfUsers;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean read) {
        isRead = read;
    }

    /**
     * lastCommentAt is stored as passed and is independent of lastComment, so setting one leaves
     * the other unchanged.
     */
    public String getLastCommentAt() {
        return lastCommentAt;
    }

    public void setLastCommentAt(String lastCommentAt) {
        this.lastCommentAt = lastCommentAt;
    }

    public Boolean getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(Boolean received) {
        isReceived = received;
    }
}
