/*
 * Fetches a JSON array from a caller-supplied URL through the app's shared Volley queue and shows
 * a non-cancelable progress dialog from request until a reply or error arrives. setSearchUrl must
 * be called first. Success passes the array as text to onDataObtained; failure calls
 * onErrorObtained with status 0 and shows a toast. Only JSON content headers are sent.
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

public class GetPostsApi implements ApiInterface 
																{

    Activity activity;
    String url,TAG = "TAG";
    private ProgressDialog dialog;

    String tag_json_obj = "post_list_request";
    Map<String, String> params;

    public GetPostsApi(Activity activity){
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
        // Because the dialog is non-cancelable, only the two listeners below close it, and each
        // one does so after its own callback.
        dialog.show();


        JsonArrayRequest articleReqeust = new JsonArrayRequest(this.url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        onDataObtained(response.toString());
                        // Dismissed after onDataObtained, so the dialog stays up while the
                        // callback handles the data; if the callback throws, this dismiss is not
                        // reached.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The status is fixed at 0 here, whatever the server replied, and the dialog
                // closes only after this callback returns.
                onErrorObtained(0,null);
                dialog.dismiss();
                try{
                    Toast.makeText(activity,"error in fetching data",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }){

            // A new map is built on every send; only content-type and accept are set, with no user
            // id or key.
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
