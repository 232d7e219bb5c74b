/*
 * Fetches a JSON array from a URL the caller sets, using Volley, and can show a blocking
 * "Fetching.." dialog meanwhile. Call setSearchUrl, then hideDialog if no dialog is wanted, then
 * request(). The flag is read inside request(), so calling hideDialog later does not affect a
 * request already made. On success the array's text goes to onDataObtained before the dialog is
 * dismissed. On failure the dialog is dismissed and a toast is shown.
 */
package com.calvetec.android.chats.apis;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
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

public class GetChatMyCasesApi implements ApiInterface {

    Context context;
    String url;
    private ProgressDialog dialog;
    Map<String, String> params;
    UserData userData;
    String TAG = "TAG";
    String tag_json_obj = "mycases_list_request";
    /**
     * Set to true in the constructor. Only hideDialog clears it, and nothing sets it back.
     */
    private Boolean showDialog;

    public GetChatMyCasesApi(Context context) {
        this.context = context;
        showDialog = true;
        userData = new UserData(this.context);
    }

    public void setSearchUrl(String url) {

        this.url = url;
        Log.i(TAG, "url " + url);
    }

    public void hideDialog() {
        showDialog = false;
    }

    public void request() {
        // A new dialog is built on each call even when it will not be shown, so both listeners can
        // call dismiss without checking.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Fetching..");
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (showDialog) {
            dialog.show();
        }

        JsonArrayRequest articleReqeust = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        onDataObtained(response.toString());
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Unlike the other Volley calls in these files, failures without a network
                // response, such as timeouts, do not reach onErrorObtained. The dialog is still
                // dismissed and the toast still shown.
                if (response != null && response.networkResponse != null) {
                    onErrorObtained(response.networkResponse.statusCode, null);
                }
                dialog.dismiss();
                // A failing toast is caught so the error listener still finishes.
                try{
                    Toast.makeText(context, "error in fetching data", Toast.LENGTH_LONG).show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }) {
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
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(articleReqeust, tag_json_obj);
    }

    /**
     * Both hooks do nothing here; subclasses override them.
     */
    @Override
    public void onDataObtained(String data) {

    }

    @Override
    public void onErrorObtained(int code, String error) {

    }

}
