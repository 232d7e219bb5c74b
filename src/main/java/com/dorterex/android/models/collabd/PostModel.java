/*
 * Mutable holder for one shared case, filled field by field through setters with no checks or
 * conversion. postId and age are ints; everything else is text or an org.json array.
 */
package com.dorterex.android.models.collabd;

import org.json.JSONArray;

/**
 * One case shared with the member, as PostsWrapper reads it: the sharer's name and picture
 * (thumbnailUrl), the case's fields, its files and comments, and the date it was shared.
 */
public class PostModel {

    private int postId, age;
    /**
     * The text fields start as null. dateTime is the share date, kept as text exactly as given and
     * not parsed.
     */
    private String userName, description, diagnosis, sex, dateTime, thumbnailUrl;
    /**
     * Both arrays are held by the reference passed to their setters, not copied, so later changes
     * the caller makes to them show here. Each stays null until set.
     */
    private JSONArray filesList, commentList;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setFilesList(JSONArray filesList) {
        this.filesList = filesList;
    }

    public void setCommentList(JSONArray commentList) {
        this.commentList = commentList;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
