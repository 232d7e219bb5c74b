/*
 * Sends a registration GET through the shared Volley queue, with the new user's details as
 * headers. Most values come from UserData, the passcode from the PasscodeWrapper singleton, and
 * the device id from the constructor's imei. A success passes the body as text to onDataObtained.
 * Any failure passes a status code and null to onErrorObtained. Both hooks are empty here and must
 * be overridden to act on the result.
 */
package com.dorterex.android.apis;

import android.app.Activity;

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

public class UserRegisteration implements ApiInterface {

    String TAG = "TAG";
    String url;
    JSONObject json;
    String tag_json_obj = "user_registration_request";

    Activity activity;
    String imei;

    UserData userData;
    PasscodeWrapper passcodeWrapper;

    /**
     * UserData is built from the activity, so the registration fields must already be stored there
     * when the request is sent for the headers to carry them.
     */
    public UserRegisteration(Activity activity, String imei) {
        this.activity = activity;
        userData = new UserData(activity);
        this.imei = imei;
        passcodeWrapper=PasscodeWrapper.getInstance();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void request() {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                onDataObtained(response.toString());
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors without a server reply are reported as status 0, as UserLogin does.
                if (error != null && error.networkResponse != null) {
                    onErrorObtained(error.networkResponse.statusCode, null);
                } else {
                    // Status 0 here also covers a null error, and unlike UserLogin no error text
                    // is passed on.
                    onErrorObtained(0, null);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("X-EMAIL", userData.getUserEmail());
                headers.put("X-PASS", passcodeWrapper.getPasscode());
                headers.put("X-REGNUM", userData.getUser_MembershipNo());
                headers.put("X-FNAME", userData.getUser_Fname());
                headers.put("X-LNAME", userData.getUser_Lname());
                headers.put("X-UID", imei);

                headers.put("X-STATE", userData.getUserStateReg());
                headers.put("X-CITY", userData.getUserCityReg());
                headers.put("X-PHONE", userData.getUserPhoneReg());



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
