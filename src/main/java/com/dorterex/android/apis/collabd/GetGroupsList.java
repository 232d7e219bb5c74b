/*
 * Requests a JSON array from a caller-supplied URL on the app's shared Volley queue and hands the
 * reply, as text, to onDataObtained. The URL must be set with setSearchUrl before request, because
 * the request is built from the field at that point. Any error becomes onErrorObtained(0, null)
 * followed by a toast. Only JSON content-type and accept headers are added, with no user
 * credentials.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GetGroupsList implements ApiInterface{

    Activity activity;
    String url,TAG = "TAG";
    private ProgressDialog dialog;

    String tag_json_obj = "groups_list_request";
    Map<String, String> params;

    public GetGroupsList(Activity activity){
        this.activity = activity;
    }

    public void setSearchUrl(String url){
        this.url = url;
        Log.i(TAG,"url "+this.url);
    }

    public  void request(){
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Fetching..");
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        JsonArrayRequest articleReqeust = new JsonArrayRequest(this.url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        onDataObtained(response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The server status is not passed on; every failure, from a timeout to a server
                // error, reports 0. The toast comes after the callback and is guarded, so an
                // exception while showing it is only printed.
                onErrorObtained(0,null);
                try{
                    Toast.makeText(activity,"error in fetching data",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }){

            // Each send builds a fresh header map, so changes made to one request's headers never
            // reach the next.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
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
