package com.dorterex.android.models.collabd.chats;

/**
 * One file of a case sent in a chat, as ChatAdapter reads it from a case-file table.
 */
public class CaseFileModel {

    private int postid, fileid;
    private String status, fileurl;

    public void setPostid(int postid) {
        this.postid = postid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
