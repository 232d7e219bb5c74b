/*
 * Sends a JSON chat payload by handing it to an anonymous PostGroupChatApi and calling execute;
 * nothing comes back to the caller.
 */
package com.calvetec.android.chats.utils;

import android.content.Context;

import com.calvetec.android.chats.apis.PostGroupChatApi;

import org.json.JSONObject;

public class ChatNetworkUtils {
    public static void sendChat(JSONObject jsonObject, Context context) {
        PostGroupChatApi apiObject = new PostGroupChatApi(context) {
        };
        apiObject.setJsonData(jsonObject);

        apiObject.execute();
    }
}
