package com.calvetec.android.chats.utils;

import android.content.Context;

import com.calvetec.android.chats.db.ChatDb;

public class ChatInterfaceUtils {
    /**
     * Returns the count as text. Any database failure yields "0", the same as no unread messages.
     */
    public static String getMeTheCountOfUnreadMessages(Context context) {
        int unreadMessageCount = 0;
        try{
            ChatDb dbHelper = new ChatDb(context);
            dbHelper.open();
            unreadMessageCount = dbHelper.getUnReadCountOfGroupsAndUsers();
            dbHelper.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(unreadMessageCount);
    }
}
