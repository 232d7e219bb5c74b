/*
 * Holds connection settings and the marker strings that the chat senders put into message bodies,
 * plus a helper that takes a user id out of a nickname. A read receipt is the bare READ_TAG, while
 * case and image messages wrap the server id between two copies of their tag.
 */
package com.calvetec.android.chats.utils;

public class Cts {

    public static final String HOST = "chathost.example";

    public static final String SERVICE = "chathost.example";

    public static final String PORT = "5222";

    public static final String USER_ID_TAG = "@ID@";

    public static final String FAKE_IMAGE_PATH = "fake_path";

    public static final String PUSH_ATTACHMENT_EMPTY_PATH = "Attachment";

    public static final String USER_NICKNAME_TAG = "@@@";

    public static final String SAMPLE_ID = "SAM";

    public static final String GROUP_MEMBER_ADDED_MESSAGE_SAMPLE_ID = "123-sdf-324";

    public static final String READ_TAG = "~<-rEaD->~";

    public static final String CASE_TAG = "~<-mCasE->~";

    public static final String IMAGE_TAG = "~<-mImagE->~";

    public static final String MESSAGE_TAG = "~<-mEssagE->~";

    public static final String MESSAGE_REMOVAL_TAG = "~<-mEssageremovaL->~";



    public static final String ATTACHMENT_IMAGE_PERMA = "https://files.example/PermaChatFile.aspx?fileid=";


    public static final String USER_ADDED_MESSAGE = " added to group";

    public static final String YOU_ARE_ADDED_MESSAGE = "You are added to group ";

    public static final String CONF_SERVICE = "conference.chathost.example";


    public static final String PASSWORD = "password";

    public static String getMeUserIdFromNickName(String nick) {
        String[] parts = nick.split(USER_NICKNAME_TAG);
        return parts[parts.length - 1];
    }
}
