/*
 * Fetches a JSON array from a caller-supplied URL via the app's Volley queue and sends the user id
 * and key held by UserData as headers. setSearchUrl must precede request. Success passes the array
 * as text to onDataObtained. Failure passes the HTTP status, or 0 when there is no network
 * response, to onErrorObtained and then shows a toast. No progress dialog is created.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GetMyCasesApi implements ApiInterface{

    Activity activity;
    String url,TAG = "TAG";
    UserData userData;
    String tag_json_obj = "mycases_list_request";
    Map<String, String> params;
    private Boolean showDialog;
    public GetMyCasesApi(Activity activity){
        this.activity = activity;
        showDialog = true;
        userData = new UserData(this.activity);
    }

    public void setSearchUrl(String url){
        this.url = url;
        Log.i(TAG,"url "+this.url);
    }

    public void hideDialog(){
        showDialog = false;
    }

    public  void request(){

        JsonArrayRequest articleReqeust = new JsonArrayRequest(this.url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        onDataObtained(response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    if(error!=null) {
                        // Example: a 500 reply gives onErrorObtained(500, null), while a timeout,
                        // which has no networkResponse, gives onErrorObtained(0, null). A null
                        // error skips the callback but still shows the toast.
                        onErrorObtained(error.networkResponse != null ? error.networkResponse.statusCode : 0, null);
                    }
                    Toast.makeText(activity,"error in fetching data",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }){

            // The id and key are read from UserData each time Volley asks for headers during
            // sending, so they reflect what is stored then, not what was stored when request was
            // called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("X-USERID", userData.getUserId());
                headers.put("X-KEY", userData.get_UniqueKey());
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(articleReqeust, tag_json_obj);
    }

    @Override
    public void onDataObtained(String result) {

    }

    @Override
    public void onErrorObtained(int statusCode, String result) {

    }
}
