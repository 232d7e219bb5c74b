/*
 * Removes a given member from the group of the current conversation. The constructor builds the
 * URL once from a resource template, with the member to remove and the group taken from the
 * current conversation. request sends a GET with the local user's id and key as headers. The reply
 * text goes to onDataObtained. On failure, onErrorObtained gets the HTTP status when a reply
 * arrived. Both hooks are empty here.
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
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.calvetec.android.chats.utils.ChatDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoveUserFromGroupApi implements ApiInterface {

    String url;
    String TAG = "TAG";
    String tag_json_obj = "remove_user_group_request";
    Context context;
    ChatDataUtils chatDataUtils;
    UserData userData;

    public RemoveUserFromGroupApi(Context context, String removeUser) {
        this.context = context;
        chatDataUtils = new ChatDataUtils(context);
        // setSearchUrl runs before userData exists, but it needs only context and chatDataUtils.
        // userData is first read in getHeaders, when the request is sent.
        setSearchUrl(removeUser);

        userData = new UserData(this.context);
    }

    private void setSearchUrl(String removeUser) {

        // For removeUser "u7" and other id "g2@conf", ":userid" becomes "u7" and ":groupid"
        // becomes "g2". The caller's own id travels only in the X-USERID header.
        url = context.getResources().getString(R.string.chat_remove_user).replace(":userid", removeUser).replace(":groupid", chatDataUtils.getOtherUserId().split("@")[0]);
        Log.d(TAG, "url " + url);

    }

    public void request() {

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

                // networkResponse is null when no response arrived (timeout, no connection)
                if (error != null && error.networkResponse != null) {
                    // Failures that carry an HTTP status pass it to the hook. Timeouts and lost
                    // connections reach the hook with status 0.
                    onErrorObtained(error.networkResponse.statusCode, null);
                } else {
                    // With no reply, Volley's failure message is passed as errorMessage. If error
                    // itself is null, the hook gets 0 and a null message.
                    onErrorObtained(0, error != null ? error.getMessage() : null);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("X-USERID", userData.getUserId());
                headers.put("X-KEY", userData.get_UniqueKey());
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
