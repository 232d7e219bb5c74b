/*
 * Fetches a JSON array from the URL given to setSearchUrl with Volley and keeps only the objects
 * whose "id" is among the favourite keys stored in the local database. setSearchUrl must be called
 * before request. The filtered array is passed as a string to onDataObtained and a failure calls
 * onErrorObtained(0, null); both are empty here, so callers subclass and override them. A
 * non-cancelable progress dialog stays up from request until the response or error listener
 * dismisses it.
 */
package com.android.societyfiles;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavouriteSocietyList implements ApiInterface {

	private ProgressDialog dialog;
	Map<String, String> params;
	String url;
	String TAG = "TAG";
	String tag_json_obj = "article_list_request";
	Activity activity;


	public GetFavouriteSocietyList(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataObtained(String data) {

	}

	@Override
	public void onErrorObtained(int statusCode, String data) {

	}

	public void setSearchUrl(String url) {
		this.url = url;
	}

	/**
	 * Favourite keys are read once, before the request is queued, so the filter uses a snapshot
	 * taken at call time. The listener needs only that captured list, which is why the database
	 * adapter can be closed as soon as the request is queued.
	 */
	public void request() {

		final IADVLDataBaseAdapter dbadapter = new IADVLDataBaseAdapter(activity);
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		try {
			dbadapter.open();
			final ArrayList<Integer> article_key = dbadapter.getSocietyKey();

			JsonArrayRequest articleReqeust = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// keep only the entries whose id is stored as a favourite
							JSONArray favarray = new JSONArray();
							// For example a response of [{"id":3},{"id":7}] with stored keys [7]
							// yields [{"id":7}]. An object without an integer "id" throws
							// JSONException, which is caught so the loop moves on to the next
							// element.
							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject obj = response.getJSONObject(i);
									if(article_key.contains(obj.getInt("id"))){
										favarray.put(obj);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// The subclass callback runs before the dialog is dismissed.
							onDataObtained(favarray.toString());
							dialog.dismiss();
							System.out.println("response fav=="+response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					onErrorObtained(0, null);
					dialog.dismiss();
					// An exception while showing the toast is caught so it does not escape the
					// Volley error callback.
					try {
						Toast.makeText(activity, "could not load data", Toast.LENGTH_LONG)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json");
					headers.put("Accept", "application/json");
					return headers;
				}
			};
			// Adding request to volley request queue
			AppController.getInstance().addToRequestQueue(articleReqeust,
					tag_json_obj);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reached whether or not the try block completed, so the adapter opened above is closed on
		// both paths.
		dbadapter.close();
	}

}
