/*
 * Holds one case's fields and keeps its files in an insertion-ordered list that callers fill with
 * addFileToPojo and read back by count and index; the web id can only be set, not read.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

/**
 * One row of the cases table (web id, age, sex, description) with the files stored for it.
 */
public class CaseModel
{
    private String caseWebId;
    private String age;
    private String sex;
    private String description;
    private ArrayList<FileModel> files = new ArrayList<>();

    public void setCaseWebId(String caseWebId)
    {
        this.caseWebId = caseWebId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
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

    public void addFileToPojo (FileModel fileModel)
    {
        files.add(fileModel);
    }

    public int getNumberOfFiles()
    {
        return files.size();
    }

    /**
     * Positions run from 0 to getNumberOfFiles() - 1; any other position makes the list throw
     * IndexOutOfBoundsException.
     */
    public FileModel getFileAtPosition(int position)
    {
        return files.get(position);
    }
}
