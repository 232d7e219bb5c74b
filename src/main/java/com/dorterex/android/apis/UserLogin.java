/*
 * Sends a login GET through the shared Volley queue. The username and passcode from the
 * PasscodeWrapper singleton and the IMEI given to the constructor go out as headers. The caller
 * sets the URL and then calls request. A success passes the body as text to onDataObtained, and a
 * failure passes a status code to onErrorObtained. Both hooks are empty here, so a caller sees
 * results only by overriding them.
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
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLogin implements ApiInterface {

    String TAG = "TAG";
    String url;
    JSONObject json;
    String tag_json_obj = "user_login_request";

    Activity activity;
    String imei;

    UserData userData;

    PasscodeWrapper passcodeWrapper;

    public UserLogin(Activity activity, String imei) {
        this.activity = activity;
        userData = new UserData(activity);
        this.imei = imei;
        // getInstance returns a shared wrapper, so the credentials sent are whatever it holds when
        // the headers are built, not when this object is made.
        passcodeWrapper = PasscodeWrapper.getInstance();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void request() {
        System.out.println("IMEI NUMBER==" + passcodeWrapper.getUsername());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                onDataObtained(response.toString());
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure with no server reply has a null networkResponse. It is reported as
                // status 0 with the error's description, apart from any server status code.
                if (error != null) {
                    if (error.networkResponse == null) {
                        onErrorObtained(0, error.toString());
                        return;
                    }
                    // networkResponse is known to be non-null here, so the catch runs only when an
                    // overriding onErrorObtained throws. That failure is then reported again as
                    // status 500 with "invalid login".
                    try {
                        onErrorObtained(error.networkResponse.statusCode, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorObtained(500, "invalid login");
                    }

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                Log.d(TAG, "xtime " + passcodeWrapper.getUsername());

                headers.put("X-EMAIL", passcodeWrapper.getUsername());
                headers.put("X-PASS", passcodeWrapper.getPasscode());
                headers.put("X-UID", imei);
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
