/*
 * Sends a Volley GET for one JSON object to a URL the caller supplies. The reply goes to
 * onDataObtained as text; a failure goes to onErrorObtained as an HTTP status. setUrl must be
 * called before request(), because the URL is read when the request is built. Each request carries
 * JSON content headers plus the X-USERID and X-KEY values from UserData, which are read when
 * Volley asks for the headers.
 */
package com.calvetec.android.chats.apis;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetChatCase implements ApiInterface {

    Context context;
    String url;
    JSONObject json;
    UserData userData;
    String TAG = "TAG";
    /**
     * The tag under which AppController adds this request to its shared queue.
     */
    String tag_json_obj = "get_case_request";

    public GetChatCase(Context context) {
        this.context = context;
        userData = new UserData(this.context);
    }

    public void setUrl(String url) {
        this.url = url;
        System.out.println("urlandheaders" + url);
    }

    public void request() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The parsed object is turned back into a string, so overriders must parse it
                // again, as GetGroupOfflineChats does with new JSONObject(data).
                onDataObtained(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Failures without a network response, such as timeouts or no connection, are
                // reported with status 0.
                if (response != null) {
                    onErrorObtained(response.networkResponse != null ? response.networkResponse.statusCode : 0, null);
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

                System.out.println("urlandheadersuserid" + userData.getUserId());

                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Empty by default. GetGroupOfflineChats overrides both hooks in an anonymous subclass.
     */
    @Override
    public void onDataObtained(String data) {

    }

    @Override
    public void onErrorObtained(int code, String error) {

    }
}
