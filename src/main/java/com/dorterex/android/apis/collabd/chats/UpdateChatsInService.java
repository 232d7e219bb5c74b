/*
 * Lets a Service fetch a JSON object with a Volley GET to the URL from setSearchUrl, with no
 * dialog. The response text goes to onDataObtained. Any failure goes to onErrorObtained as code 0
 * with null data and shows a toast. Both hooks are empty, so results leave this class only through
 * an override.
 */
package com.dorterex.android.apis.collabd.chats;

import android.app.Service;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateChatsInService implements ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "update_chats_request";
	/**
	 * Holds the Service passed in; it serves only as the context for the error toast.
	 */
	Service activity;
	String url;
	Map<String, String> params;

	public UpdateChatsInService(Service activity) {
		this.activity = activity;
	}

	public void setSearchUrl(String url) {
		this.url = url;
		Log.i(TAG, "url " + url);
	}

	public void request() {

		JsonObjectRequest articleReqeust = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						onDataObtained(response.toString());
					
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The status code is not read from the error.
						onErrorObtained(0,null);
						
						try {
							Toast.makeText(activity,
									"error in fetching data",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Asks for JSON and declares JSON; no user id or key header is sent.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Accept", "application/json");
				return headers;
			}
		};
		AppController.getInstance().addToRequestQueue(articleReqeust,
				tag_json_obj);
	}

	@Override
	public void onDataObtained(String data) {

	}

	@Override
	public void onErrorObtained(int statusCode, String data) {
		
	}
}
