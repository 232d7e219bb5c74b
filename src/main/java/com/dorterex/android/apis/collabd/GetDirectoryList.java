/*
 * Fetches a JSON array from a caller-supplied URL through the app's shared Volley queue and passes
 * it, as text, to onDataObtained. setSearchUrl must run before request, since the request takes
 * the url field when it is built. On failure it calls onErrorObtained with status 0 and no body,
 * then shows a toast. Both headers ask for JSON; no user id or key is sent.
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

public class GetDirectoryList implements ApiInterface{

    Activity activity;
    String url,TAG = "TAG";
    private ProgressDialog dialog;

    String tag_json_obj = "directory_list_request";
    Map<String, String> params;

    public GetDirectoryList(Activity activity){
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
                // The status argument is fixed at 0, whatever Volley received. The callback runs
                // before the toast, and the toast sits in a try block so that a failure to show it
                // is only logged.
                onErrorObtained(0,null);
                try{
                    Toast.makeText(activity,"error in fetching data",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }){

            // Volley calls this while sending and gets a new map each time, so no header state
            // carries over between requests.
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
