/*
 * Sends an authenticated GET to a URL set through setUrl and queues it on the app's shared Volley
 * queue, with no progress dialog. The stored user id and key go out as headers. A success passes
 * the body as text to onDataObtained, which only logs it. A failure passes a status code and an
 * empty string to onErrorObtained, which is empty here.
 */
package com.dorterex.android.apis;

import android.app.Activity;
import android.util.Log;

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

public class SendGCMId implements ApiInterface{
    String TAG = "TAG";
    String url;
    JSONObject json;
    String tag_json_obj = "send_gcm_id_request";

    Activity activity;

    UserData userData;

    public SendGCMId(Activity activity) {
        this.activity = activity;
        userData = new UserData(activity);
    }

    public void setUrl(String url) {
        this.url = url;
        System.out.println("gcm registration url==" + url);
    }

    public void request() {

        // With no activity the call does nothing: no request is built and no callback runs.
        if (activity != null) {

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    onDataObtained(response.toString());
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        try {
                            // A failure with no server reply has a null networkResponse, so
                            // reading statusCode throws, and the catch turns that into status 1000
                            // with an empty body. A null error is not reported at all.
                            onErrorObtained(error.networkResponse.statusCode, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            onErrorObtained(1000, "");
                        }

                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    System.out.println("Inside Headers of group==" + userData.getUserId());
                    headers.put("X-USERID", userData.getUserId());
                    headers.put("X-KEY", userData.get_UniqueKey());
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq,
                    tag_json_obj);
        }
    }

    @Override
    public void onDataObtained(String data) {
        Log.i("gcm data obtained==", data);

    }


    @Override
    public void onErrorObtained(int statusCode, String data) {

    }

}
