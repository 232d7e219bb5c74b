/*
 * Sends a GET with no body or extra headers to a caller-set URL through the shared Volley queue,
 * so setUrl must run before request. A JSON object reply reaches onDataObtained as text. Any
 * failure calls onErrorObtained with 0 and null, so the HTTP status is not passed on. Both hooks
 * are empty here.
 */
package com.calvetec.android.chats.apis;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;

import org.json.JSONObject;

public class InviteUser implements ApiInterface {

    String url;
    JSONObject json;
    String TAG = "TAG";
    String tag_json_obj = "invite_request";
    Context context;

    public InviteUser(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;

    }

    public void request() {

        // A reply that is not a JSON object fails Volley's parsing and goes to the error listener
        // instead of onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        onDataObtained(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorObtained(0, null);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);

    }

    @Override
    public void onDataObtained(String s) {

    }

    @Override
    public void onErrorObtained(int errorCode, String errorMessage) {

    }
}
