/*
 * Plain holder of four independent string fields for a file (fileurl, fileWebId, caseId,
 * fileLocalUrl), each with a getter and setter; nothing sets defaults, so every getter returns
 * null until its setter has run.
 */
package com.calvetec.android.chats.models;

public class FileModel
{
    private String fileurl;
    private String fileWebId;
    private String caseId;

    private String fileLocalUrl;

    public String getFileWebId()
    {
        return fileWebId;
    }

    public void setFileWebId(String fileWebId)
    {
        this.fileWebId = fileWebId;
    }

    public String getCaseId()
    {
        return caseId;
    }

    public void setCaseId(String caseId)
    {
        this.caseId = caseId;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFileLocalUrl() {
        return fileLocalUrl;
    }

    public void setFileLocalUrl(String fileLocalUrl) {
        this.fileLocalUrl = fileLocalUrl;
    }
}
