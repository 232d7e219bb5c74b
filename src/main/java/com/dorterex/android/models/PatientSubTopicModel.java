/*
 * Mutable holder for a patient sub-topic: ids, name, image, PDF, mail body, attachment and two ad
 * flags, with plain accessors and no validation.
 */
package com.dorterex.android.models;

public class PatientSubTopicModel {


    private int topicId;
    private String topicName;
    private String topicImage;
    private String topicPdf;
    /**
     * isSubAd and isAd are boxed Booleans, so their getters return null until set, and each flag
     * is stored independently of the other.
     */
    private Boolean isSubAd;

    /**
     * mainTopicId is an int, so it reads 0 until setMainTopicId is called, and topicId behaves the
     * same way.
     */
    private int mainTopicId;
    private String mailBody;
    private Boolean isAd;
    private String pdfAttachment;

    public Boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(Boolean isAd) {
        this.isAd = isAd;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getMainTopicId() {
        return mainTopicId;
    }

    public void setMainTopicId(int mainTopicId) {
        this.mainTopicId = mainTopicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }

    public String getTopicPdf() {
        return topicPdf;
    }

    public void setTopicPdf(String topicPdf) {
        this.topicPdf = topicPdf;
    }

    public Boolean getIsSubAd() {
        return isSubAd;
    }

    public void setIsSubAd(Boolean isSubAd) {
        this.isSubAd = isSubAd;
    }

    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    /**
     * getpdfAttachment and setpdfAttachment work on pdfAttachment, which is kept separate from
     * topicPdf.
     */
    public String getpdfAttachment() {
        return pdfAttachment;
    }

    public void setpdfAttachment(String pdfAttachment) {
        this.pdfAttachment = pdfAttachment;
    }


}
