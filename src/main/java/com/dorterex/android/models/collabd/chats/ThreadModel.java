/*
 * Mutable holder for one chat-thread entry whose int type decides which fields matter. A case
 * entry also owns a private list of CaseFileModel objects. Callers fill and read that list only
 * through the clear, add, count and get-at-position methods, never as the list itself.
 */
package com.dorterex.android.models.collabd.chats;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a chat thread. type: 0 my case, 1 his case, 2 my text, 3 my image, 4 his text,
 * 5 his image. A case entry carries the case's fields and its files; an image entry its file.
 * A temp entry (not yet posted) holds a local file path in fileurl.
 */
public class ThreadModel {

    private String icid, profileImage, ownerName, chatMessage, timeposted, fileurl, sex, description,
            diagnosis;
    /**
     * All start at 0, so an entry whose type is never set reads as type 0, a case of mine.
     */
    private int type, fileid, age, postid;
    private boolean isReceived, isTempChat, isImageSet;
    /**
     * Created empty with the entry, so the count is 0 and the file methods work on an entry that
     * never had files. The list is never replaced, only cleared and added to.
     */
    private List<CaseFileModel> filesOfCase = new ArrayList<CaseFileModel>();

    public void setIcid(String icid) {
        this.icid = icid;
    }

    public boolean getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(boolean isReceived) {
        this.isReceived = isReceived;
    }

    public boolean getIsTempChat() {
        return isTempChat;
    }

    public boolean getIsImageSet() {
        return isImageSet;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getTimeposted() {
        return timeposted;
    }

    public void setTimeposted(String timeposted) {
        this.timeposted = timeposted;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Empties the list in place. Call it before adding a case's files again, or the old files stay
     * and the count grows.
     */
    public void clearFilesForCase() {
        filesOfCase.clear();
    }

    public void addFilesToCase(CaseFileModel caseFileModel) {
        // Appends without any check, so adding the same file twice counts it twice.
        filesOfCase.add(caseFileModel);
    }

    public int getCountOfFilesForCase() {
        return filesOfCase.size();
    }

    public CaseFileModel getFileOfCaseAtPosition(int position) {
        // Valid positions run from 0 to getCountOfFilesForCase() minus 1, and any other position
        // makes List.get throw IndexOutOfBoundsException. For example, with 2 files, positions 0
        // and 1 work and 2 throws.
        return filesOfCase.get(position);
    }
}
