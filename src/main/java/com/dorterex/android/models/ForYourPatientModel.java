package com.dorterex.android.models;

/**
 * A patient-education topic: its name, the letter it is listed under, and its id, which selects its
 * sub-topics.
 */
public class ForYourPatientModel {

    private String startingletter;
    private int topicid;
    private String topicimage;
    private String topicname;

    public String getStartingletter() {
        return startingletter;
    }

    public void setStartingletter(String startingletter) {
        this.startingletter = startingletter;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public void setTopicimage(String topicimage) {
        this.topicimage = topicimage;
    }

    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }
}
