/*
 * Keeps one shared, lazily created list of IndividualChatModel objects, unique by chat id.
 * addMemberToPojo asks isChatWithIdAlreadyInPojo first and appends only a chat whose id is not yet
 * stored, logging a message instead when it is.
 */
package com.calvetec.android.chats.models;

import android.util.Log;

import java.util.ArrayList;

public class IndividualChatList
{
    private String TAG = "TAG";
    private ArrayList<IndividualChatModel> chatList = new ArrayList<>();

    private static IndividualChatList instance = null;
    public static IndividualChatList getInstance()
    {
        if (instance == null)
        {
            instance = new IndividualChatList();
        }
        return instance;
    }

    public int getNumberOfChatsInList()
    {
        return chatList != null ? (int) chatList.size() : 0;
    }

    public void clearList()
    {
        chatList.clear();
    }

    public void addMemberToPojo (IndividualChatModel chatModel)
    {
        if (isChatWithIdAlreadyInPojo(chatModel.getChatId()) == false)
        {
            chatList.add(chatModel);
        }
        else
        {
            Log.i(TAG, "chat already in memory");
        }
    }

    public Boolean isChatWithIdAlreadyInPojo(String chatWIthId)
    {
        Boolean chatWithSentIdAlreadyPresent = false;
        // Linear scan, so each add costs time in proportion to the list length; equals is called
        // on the stored chat's id, so a stored chat with a null id throws NullPointerException,
        // while a null argument matches nothing.
        for (int i = 0; i < chatList.size(); i++)
        {
            if (chatList.get(i).getChatId().equals(chatWIthId))
            {
                chatWithSentIdAlreadyPresent = true;
                break;
            }
        }
        return chatWithSentIdAlreadyPresent;
    }

    public IndividualChatModel getChatAtPositionInList(int position)
    {
        return chatList != null ? chatList.get(position) : null;
    }

}
