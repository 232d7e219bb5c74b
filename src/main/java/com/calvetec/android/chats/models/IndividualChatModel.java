/*
 * Carries one conversation line between ChatDb, the sending screen and the list adapter, as plain
 * getters and setters with no logic. Case and image fields start as empty strings and the flags as
 * false, so a text-only line needs just its ids, text, type and date, which is all the sending
 * screen sets. The ids, text and group sender start null until set.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

/**
 * One line of a one-to-one or group conversation, as stored in the chat_data and group_chat_data
 * tables. Type: 1 received, 2 sent, 3 sent to an offline member or a group, 4 delivered, 5 read.
 */
public class IndividualChatModel
{
    private String chatId;
    private String chatFromId;
    private String chatToId;
    private String groupChatFromUserId;
    private String chatContentText;
    /**
     * Meant to hold 1 to 5 as listed above; nothing here checks the range, and a new model reads 0
     * until setType is called.
     */
    private int type;
    /**
     * Milliseconds since the epoch, as Calendar.getInstance().getTimeInMillis() gives when a chat
     * is sent.
     */
    private long chatDate;
    /**
     * Boxed Booleans that start false; a setter given null makes its getter return null, and
     * unboxing that in a condition throws NullPointerException.
     */
    private Boolean isGroup = false;
    private Boolean isMessage = false;
    private Boolean isThisMyChat = false;
    private Boolean hasCase = false;
    private Boolean hasImage = false;
    private String caseId = "";
    private String caseTitle = "";
    private String caseDescription = "";
    /**
     * Starts as an empty list; setFileModels stores the caller's list object itself, so later
     * changes the caller makes to it show here.
     */
    private ArrayList<FileModel> fileModels = new ArrayList<>();
    private String imageId = "";
    private String imageUrl = "";
    private String localImageUrl = "";
    private String color = "";

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatFromId() {
        return chatFromId;
    }

    public void setChatFromId(String chatFromId) {
        this.chatFromId = chatFromId;
    }

    public String getChatToId() {
        return chatToId;
    }

    public void setChatToId(String chatToId) {
        this.chatToId = chatToId;
    }

    public String getGroupChatFromUserId() {
        return groupChatFromUserId;
    }

    public void setGroupChatFromUserId(String groupChatFromUserId) {
        this.groupChatFromUserId = groupChatFromUserId;
    }

    public String getChatContentText() {
        return chatContentText;
    }

    public void setChatContentText(String chatContentText) {
        this.chatContentText = chatContentText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getChatDate() {
        return chatDate;
    }

    public void setChatDate(long chatDate) {
        this.chatDate = chatDate;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public Boolean getIsMessage() {
        return isMessage;
    }

    public void setIsMessage(Boolean isMessage) {
        this.isMessage = isMessage;
    }

    public Boolean getIsThisMyChat() {
        return isThisMyChat;
    }

    public void setIsThisMyChat(Boolean isThisMyChat) {
        this.isThisMyChat = isThisMyChat;
    }

    public Boolean getHasCase() {
        return hasCase;
    }

    public void setHasCase(Boolean hasCase) {
        this.hasCase = hasCase;
    }

    public Boolean getHasImage() {
        return hasImage;
    }

    public void setHasImage(Boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
    }

    public String getCaseDescription() {
        return caseDescription;
    }

    public void setCaseDescription(String caseDescription) {
        this.caseDescription = caseDescription;
    }

    public ArrayList<FileModel> getFileModels() {
        return fileModels;
    }

    public void setFileModels(ArrayList<FileModel> fileModels) {
        this.fileModels = fileModels;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    /**
     * Stored with a group chat line; nothing sets it, so it stays empty.
     */
    public String getColor() {
        return color;
    }
}
