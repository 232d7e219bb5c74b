/*
 * Retrieves a JSON array from the URL given to setSearchUrl, queued on the app's shared Volley
 * queue, and delivers the reply as text to onDataObtained. The URL must be set before request,
 * since the request captures it on construction. A failed request calls onErrorObtained with
 * status 0 and no body, then shows a toast. JSON headers are the only ones sent.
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

public class GetPostsList implements ApiInterface{

    Activity activity;
    String url,TAG = "TAG";
    private ProgressDialog dialog;

    String tag_json_obj = "posts_list_request";
    Map<String, String> params;

    public GetPostsList(Activity activity){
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
                // Every failure reports status 0, regardless of any HTTP code Volley received. The
                // toast follows the callback and is wrapped in a try, so a failure to display it
                // is logged rather than thrown.
                onErrorObtained(0,null);
                try{
                    Toast.makeText(activity,"error in fetching data",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }){

            // Volley asks for headers when it sends, and this returns a new map each time, so
            // nothing carries between requests.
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
