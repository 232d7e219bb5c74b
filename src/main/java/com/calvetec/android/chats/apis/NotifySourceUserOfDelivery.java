/*
 * Tells the server that a message from a given sender was delivered. The constructor fills ':from'
 * in a resource URL template with fromUserId, so each instance targets one sender. request sends a
 * GET whose only custom header besides the JSON ones is the chat id. The reply text goes to
 * onDataObtained and any failure calls onErrorObtained with 0. Both hooks are empty here.
 */
package com.calvetec.android.chats.apis;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.calvetec.android.R;
import com.calvetec.android.chats.utils.ChatDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifySourceUserOfDelivery implements ApiInterface {

    String url;
    String TAG = "TAG";
    String tag_json_obj = "notify_source_user_of_delivery_request";
    Context context;
    ChatDataUtils chatDataUtils;

    public NotifySourceUserOfDelivery(Context context, String fromUserId) {
        this.context = context;
        chatDataUtils = new ChatDataUtils(context);
        setSearchUrl(fromUserId);
    }

    private void setSearchUrl(String fromUserId) {
        // fromUserId is used whole, with no split at '@', and String.replace substitutes every
        // ":from" in the template.
        url = context.getResources().getString(R.string.chat_offline_message_delivered_api).replace(":from", fromUserId);
        Log.d(TAG, "url for push " + url);
    }

    /**
     * Each call builds a new request, so one instance can report several chat ids for the same
     * sender. chatId is final so getHeaders can read it at send time.
     */
    public void request(final String chatId) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response message " + response);

                        onDataObtained(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "error in web");
                onErrorObtained(0, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("X-CHATID", chatId);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);

    }

    @Override
    public void onDataObtained(String s) {

    }

    @Override
    public void onErrorObtained(int errorCode, String errorMessage) {

    }
}
