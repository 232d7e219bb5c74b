/*
 * Mutable holder for one case, filled field by field through setters and read back through
 * getters, with no checks or conversion on the way. Values are split by type: postId and age are
 * ints, likesCount is text, and the files are kept as an org.json JSONArray rather than as model
 * objects.
 */
package com.dorterex.android.models.collabd;

import org.json.JSONArray;

/**
 * One of the member's own cases, as MyCasesModelList reads it from the JSON. Text fields keep the
 * server's "%0a" line breaks; thumbnailUrl is the first file's URL, or "" without files.
 */
public class MyCasesModel {
    /**
     * Both start at 0, so an age of 0 cannot be told apart from an age that was never set.
     */
    private int postId, age;
    /**
     * All these text fields start as null until set. likesCount holds a count as text, and
     * dateTime is kept as given, not parsed.
     */
    private String userId, likesCount, description, patientid, diagnosis, sex, dateTime, region,
            investigation, examination, otherinfo, responseTreatmnt, thumbnailUrl;
    /**
     * False until setIspublic(true) is called, so a case counts as not public by default.
     */
    private boolean ispublic;
    private JSONArray filesList;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public boolean getIspublic() {
        return ispublic;
    }

    public void setIspublic(boolean ispublic) {
        this.ispublic = ispublic;
    }

    public String getSex() {
        return sex;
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

    /** The case's files: objects with "fileid" and "fileurl". */
    public JSONArray getFilesList() {
        return filesList;
    }

    /**
     * Keeps the given array itself rather than a copy, so changes the caller makes to it later
     * show through getFilesList.
     */
    public void setFilesList(JSONArray filesList) {
        this.filesList = filesList;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getInvestigation() {
        return investigation;
    }

    public void setInvestigation(String investigation) {
        this.investigation = investigation;
    }

    public String getExamination() {
        return examination;
    }

    public void setExamination(String examination) {
        this.examination = examination;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }

    public String getResponseTreatmnt() {
        return responseTreatmnt;
    }

    public void setResponseTreatmnt(String responseTreatmnt) {
        this.responseTreatmnt = responseTreatmnt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Stored exactly as given. The "" for a case without files has to come from the caller;
     * nothing here derives it from filesList.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
