/*
 * Fetches a JSON array from a caller-set URL and sends the stored last-access time, user id and
 * key as headers. setSearchUrl has to run before request, since the URL is read when the Volley
 * request is built. A reply's text goes to onDataObtained. A failure passes its HTTP status, or 0,
 * to onErrorObtained and shows a toast. Both paths do nothing when context is null, and both hooks
 * are empty here.
 */
package com.calvetec.android.chats.apis;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.chats.utils.ChatDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GetMemberList implements ApiInterface {

    String url;
    Map<String, String> params;
    String TAG = "TAG";
    String tag_json_obj = "get_all_members_request";
    Context context;
    UserData userData;

    public GetMemberList(Context context) {
        this.context = context;
        userData = new UserData(this.context);
    }

    /**
     * Only stores and logs the URL. Nothing is sent until request runs.
     */
    public void setSearchUrl(String url) {
        this.url = url;
        Log.d(TAG, "url " + url);
    }

    public void request() {

        // The constructor without a method argument makes Volley issue a GET.
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonObject) {
                if (context != null) {
                    onDataObtained(jsonObject.toString());
                    System.out.println("Member  data==" + userData.getUserId());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {

                    if (context != null) {
                        if (volleyError != null) {
                            // networkResponse is null when no HTTP reply arrived, for example on a
                            // timeout, so the hook then gets 0. The message argument is null in
                            // both cases.
                            onErrorObtained(volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0, null);
                        }
                        Toast.makeText(context, "Could not retrive the latest users list", Toast.LENGTH_LONG).show();
                        System.out.println("Member  data==" + userData.getUserId());
                    }

                } catch (Exception e) {
                    // Exceptions from the hook, the toast or UserData are printed and swallowed,
                    // so none escape into Volley's error delivery.
                    e.printStackTrace();
                }

            }
        }) {
            // Volley calls this when it sends the request, so the time, id and key are read at
            // send time rather than when request() runs.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                Log.d(TAG, "xtime " + new ChatDataUtils(context).getLastAccesedDate());
                params.put("X-TIME", new ChatDataUtils(context).getLastAccesedDate());
                params.put("X-USERID", userData.getUserId());
                params.put("X-KEY", userData.get_UniqueKey());
                return params;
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
