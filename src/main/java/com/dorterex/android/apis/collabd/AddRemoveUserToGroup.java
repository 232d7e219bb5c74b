/*
 * Sends one Volley GET to a caller-supplied URL and passes the JSON object reply, as text, to
 * onDataObtained, or an HTTP status to onErrorObtained. setUrl must run before request, because
 * the request is built from the url field at that moment. A cancelable progress dialog is shown
 * while the request is queued, and it is dismissed on either outcome before the callback runs.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import org.json.JSONObject;

public class AddRemoveUserToGroup implements ApiInterface{

    Activity activity;
    String url,TAG = "TAG";
    ProgressDialog dialog;
    UserData userData;
    JSONObject json;


    String tag_json_obj = "update_user_group_status_request";

    public AddRemoveUserToGroup(Activity activity){
        this.activity = activity;
        userData = new UserData(activity);
    }

    public void setUrl(String url){
        this.url = url;
        Log.i(TAG,"url "+this.url);
    }

    public  void request(){
        dialog = new ProgressDialog(activity);
        dialog.setMessage("please wait..");
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // No body or extra headers are set, so the URL passed to setUrl carries everything the
        // server receives.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                onDataObtained(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // When error is null, onErrorObtained is not called, and the caller gets no
                // callback for this request.
                if(error!=null) {
                    // connection errors carry no network response
                    onErrorObtained(error.networkResponse != null ? error.networkResponse.statusCode : 0,null);
                }
            }
        }) {

        };

        AppController.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }

    @Override
    public void onDataObtained(String result) {

    }

    @Override
    public void onErrorObtained(int statusCode, String result) {

    }
}
