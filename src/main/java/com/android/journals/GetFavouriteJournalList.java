/*
 * Fetches a JSON array of articles from a URL set by the caller and keeps only those whose
 * "articleid" is in the local database's article key list. The filtered array is passed as a JSON
 * string to onDataObtained. setSearchUrl must be called before request, and a modal progress
 * dialog stays up until the success or error callback dismisses it. Both callbacks are empty here,
 * so results reach callers only through a subclass that overrides them.
 */
package com.android.journals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.android.database.IADVLDataBaseAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to fetch all favourite Journals
 *
 **/
public class GetFavouriteJournalList implements ApiInterface {

    String TAG = "TAG";
    String url;
    /**
     * Passed with the request to AppController's queue.
     */
    String tag_json_obj = "article_list_request";
    Map<String, String> params;

    Activity activity;
    private ProgressDialog dialog;
    UserData userData;

    public GetFavouriteJournalList(Activity activity) {
        this.activity = activity;
        userData = new UserData(this.activity);
    }

    public void setSearchUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the stored keys synchronously, then queues the network call; the dialog cannot be
     * cancelled by the user while waiting.
     */
    public void request() {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Fetching..");
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        IADVLDataBaseAdapter adapter = new IADVLDataBaseAdapter(activity);
        try {
            adapter.open();
            // Read once before the request and captured for the callback. contains() compares by
            // Integer equality, so with keys [3, 7] and response ids 3, 5, 7, the output holds the
            // objects for 3 and 7 in response order.
            final ArrayList<Integer> article_key = adapter.getArticleKey();
            JsonArrayRequest articleReqeust = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    JSONArray favarray = new JSONArray();
                    for (int i=0;i<response.length();i++) {
                        try {
                            // An element that is not an object or lacks an integer "articleid"
                            // throws, is logged and skipped, and the loop continues.
                            JSONObject obj = response.getJSONObject(i);
                            if (article_key.contains(obj.getInt("articleid"))){
                                favarray.put(obj);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty response or one with no matches yields the string "[]".
                    onDataObtained(favarray.toString());
                    dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only failures that carry an HTTP response reach onErrorObtained; other
                    // failures, such as no connection, only show the toast.
                    if(error != null && error.networkResponse != null) {
                        onErrorObtained(error.networkResponse.statusCode, null);
                    }
                    dialog.dismiss();
                    // Any exception from showing the toast is caught and logged, so the error
                    // callback always completes.
                    try {
                        Toast.makeText(activity,"could not load data",Toast.LENGTH_LONG).show();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String>  params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");
                    params.put("X-USERID", userData.getUserId());
                    params.put("X-KEY", userData.get_UniqueKey());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(articleReqeust, tag_json_obj);

        }catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(activity,"could not load data",Toast.LENGTH_LONG).show();
        }
        // Runs right after queueing, before any response; the callback uses only the list already
        // read, not the adapter.
        adapter.close();
    }

    @Override
    public void onDataObtained(String data) {
    }

    @Override
    public void onErrorObtained(int statusCode, String data) {
    }
}
