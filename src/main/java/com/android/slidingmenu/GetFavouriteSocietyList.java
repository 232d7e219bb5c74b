/*
 * Fetches a JSON array from a URL set by the caller and keeps only the entries whose "id" is among
 * the society keys stored in the local database. The filtered array is passed as a string to
 * onDataObtained, and HTTP error codes go to onErrorObtained. Both methods have empty bodies here,
 * so results reach a caller only through an override. setSearchUrl must be called before request.
 * A non-cancelable progress dialog stays up until the response or the error arrives.
 */
package com.android.slidingmenu;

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

public class GetFavouriteSocietyList implements ApiInterface{

		/**
		 * tag_json_obj is the tag under which the request is added to the shared Volley queue.
		 */
		String url,TAG="TAG",tag_json_obj="article_list_request";
		Map<String, String> params;
		Activity activity;
		UserData userData;
		private ProgressDialog dialog;

		public GetFavouriteSocietyList(Activity activity) {
			super();
			this.activity = activity;
			userData = new UserData(this.activity);
		}

		/**
		 * request reads this field when it builds the request, so it must be set first.
		 */
		public void setSearchUrl(String url) {
			this.url = url;
		}

		/**
		 * Fetches the list and passes the entries whose ids are stored as
		 * favourite societies to onDataObtained.
		 */
		public void request() {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Fetching..");
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			IADVLDataBaseAdapter dbadapter = new IADVLDataBaseAdapter(activity);
			try {
				dbadapter.open();
				// The keys are loaded synchronously before the request is queued. The final list
				// is captured by the response callback.
				final ArrayList<Integer> article_key = dbadapter.getSocietyKey();
				JsonArrayRequest articleReqeust = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
	
				@Override
					public void onResponse(JSONArray response) {
						JSONArray favarray = new JSONArray();
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject obj = response.getJSONObject(i);
								// contains compares the boxed id by value. For example, keys [3,
								// 7] and response ids 1, 3, 5, 7 keep only the entries 3 and 7. An
								// entry without an integer "id" throws and is skipped.
								if (article_key.contains(obj.getInt("id"))) {
									favarray.put(obj);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// When nothing matches, the string passed on is "[]".
						onDataObtained(favarray.toString());
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts and connection failures carry no network response, so only the
						// toast appears and onErrorObtained is not called.
						if(error!= null &&  error.networkResponse!=null){
							int statuscode = error.networkResponse.statusCode;
							onErrorObtained(statuscode, null);
							
						}
						dialog.dismiss();
						try {
							Toast.makeText(activity, "could not load data", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
	
			        }
			    }){
	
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
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
				Toast.makeText(activity, "could not load data", Toast.LENGTH_LONG).show();
			}
			// The adapter is closed right after the request is queued, before any response. The
			// callback uses only the list that was already loaded.
			dbadapter.close();
	   }
	   @Override
	   public void onDataObtained(String data){
	   
	   }
	   
	   @Override
		public void onErrorObtained(int statusCode, String data) {
		 
	   }
	}
