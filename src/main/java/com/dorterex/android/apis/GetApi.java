package com.dorterex.android.apis;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * The GET calls that callers subclass anonymously: set the full URL (setSearchUrl or setUrl), call
 * request(), and the reply's JSON text arrives in onDataObtained. A failure passes the server's
 * HTTP status (0 without a reply) to onErrorObtained, so callers can sign out on 401. The signed-in
 * member's X-USERID and X-KEY go with every call.
 */
public class GetApi implements ApiInterface {

    String TAG = "TAG";
    String url;
    Activity activity;
    UserData userData;

    public GetApi(Activity activity) {
        this.activity = activity;
        userData = new UserData(activity);
    }

    public void setSearchUrl(String url) {
        this.url = url;
        Log.i(TAG, "url " + url);
    }

    public void setUrl(String url) {
        setSearchUrl(url);
    }

    public void request() {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onDataObtained(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorObtained(error.networkResponse != null ? error.networkResponse.statusCode : 0,
                        error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                if (userData.getUserId() != null && userData.get_UniqueKey() != null) {
                    headers.put("X-USERID", userData.getUserId());
                    headers.put("X-KEY", userData.get_UniqueKey());
                }
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    @Override
    public void onDataObtained(String jsonResponse) {

    }

    @Override
    public void onErrorObtained(int errorCode, String errorMessage) {

    }
}
