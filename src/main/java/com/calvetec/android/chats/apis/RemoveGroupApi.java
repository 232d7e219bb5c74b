/*
 * Makes the local user leave the group of the current conversation. The constructor builds the URL
 * once from a resource template. request sends a GET whose only headers are the JSON content-type
 * and accept headers. The reply text goes to onDataObtained, and any failure calls onErrorObtained
 * with 0. Both hooks are empty here.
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

public class RemoveGroupApi implements ApiInterface {

    String url;
    String TAG = "TAG";
    String tag_json_obj = "leave_group_request";
    Context context;
    ChatDataUtils chatDataUtils;

    public RemoveGroupApi(Context context) {
        this.context = context;
        chatDataUtils = new ChatDataUtils(context);
        setSearchUrl();
    }

    private void setSearchUrl() {

        // For my id "u1" and other id "g9@conf", ":userid" becomes "u1" and ":groupid" becomes
        // "g9". Both ids are read once, so a different conversation needs a new instance.
        url = context.getResources().getString(R.string.chat_leave_group).replace(":userid", chatDataUtils.getMyUserId()).replace(":groupid", chatDataUtils.getOtherUserId().split("@")[0]);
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
                onErrorObtained(0, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No id or key headers are sent, so the URL alone says who leaves which group.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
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
