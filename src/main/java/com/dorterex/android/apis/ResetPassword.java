/*
 * Sends an authenticated GET to a password-reset URL through the app's shared Volley queue while a
 * progress dialog is shown. A caller sets the URL with setUrl and then calls request, which builds
 * the request from whatever url holds at that moment. The response listener closes the dialog and
 * passes the body as text to onDataObtained. The error listener closes it and passes a status code
 * or error text to onErrorObtained. Both hooks are empty here, so a caller sees results only by
 * overriding them.
 */
package com.dorterex.android.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;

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

public class ResetPassword implements ApiInterface {

    String TAG = "TAG";
    String url;
    JSONObject json;
    String tag_json_obj = "user_password_reset_request";
    private ProgressDialog dialog;

    Activity activity;

    UserData userData;

    public ResetPassword(Activity activity) {
        this.activity = activity;
        userData = new UserData(activity);
    }

    public void setUrl(String url) {
        this.url = url;
        // Only the part before the first '?' is logged, so "base/reset?id=5" logs "base/reset" and
        // the query string stays out of the log.
        Log.i(TAG, "url " + url.split("\\?")[0]);
    }

    public void request() {

        // A new dialog is made on each call. Because it is cancelable, the user can close it with
        // back, and no cancel listener is set, so the request still goes on and its callbacks
        // still run.
        dialog = new ProgressDialog(activity);
        dialog.setMessage("please wait..");
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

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
                // The dialog is dismissed before the null check, so it closes on every error
                // before it is reported.
                dialog.dismiss();
                // Errors without a server response (e.g. timeouts) carry no status code
                if (error != null && error.networkResponse != null) {
                    onErrorObtained(error.networkResponse.statusCode, null);
                } else {
                    onErrorObtained(0, error != null ? error.toString() : null);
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


    @Override
    public void onDataObtained(String data) {

    }

    @Override
    public void onErrorObtained(int statusCode, String data) {

    }

}
