/*
 * Fetches a JSON array from a URL template after replacing its :userid placeholder with the stored
 * user id, and sends that id and the stored key as headers through the app's Volley queue.
 * setSearchUrl performs the substitution and must run before request. Success passes the array as
 * text to onDataObtained. Failure reports the HTTP status, or 0 without a network response, to
 * onErrorObtained and shows a toast.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class GetRepositoryImages implements ApiInterface{

    Activity activity;
    String url,TAG = "TAG";
    UserData userData;
    private ProgressDialog dialog;
    private Boolean showDialog;

    String tag_json_obj = "myrepo_list_request";
    Map<String, String> params;

    public GetRepositoryImages(Activity activity){
        this.activity = activity;
        userData = new UserData(this.activity);
        showDialog = true;
    }

    public void setSearchUrl(String url){
        // String.replace substitutes every occurrence. Example: with id 42,
        // ".../users/:userid/images" becomes ".../users/42/images". A null user id makes replace
        // throw NullPointerException.
        String finalUrl = url.replace(":userid",new UserData(activity).getUserId());
        this.url = finalUrl;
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
                        // Passes the server's HTTP status through so callers can tell failures
                        // apart; 0 when there was no network response.
                        onErrorObtained(error.networkResponse != null ? error.networkResponse.statusCode : 0, null);
                    }
                    // The toast appears after any error, including a null one for which no
                    // callback ran.
                    Toast.makeText(activity,"error in fetching data",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }){

            // Built on each send, so the X-USERID header matches the id placed in the URL only
            // while UserData's stored id is unchanged since setSearchUrl.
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
