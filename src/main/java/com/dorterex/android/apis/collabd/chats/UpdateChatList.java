/*
 * Fetches a JSON array with a Volley GET to the URL from setSearchUrl behind a non-cancelable
 * progress dialog. It then hands the array text to onDataObtained or signals onErrorObtained.
 * setSearchUrl must run before request(). Both hooks are empty here, so the data leaves this class
 * only through an override.
 */
package com.dorterex.android.apis.collabd.chats;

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

public class UpdateChatList implements ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "updated_chats_request";
	
	Activity activity;
	private ProgressDialog dialog;
	String url;
	Map<String, String> params;

	public UpdateChatList(Activity activity) {
		this.activity = activity;
	}

	public void setSearchUrl(String url) {
		this.url = url;
		Log.i(TAG, "url " + url);
	}

	public void request() {

		dialog = new ProgressDialog(activity);
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		JsonArrayRequest articleReqeust = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// The hook runs before the dialog is dismissed, so the dialog stays on
						// screen while the hook works, and it stays up if the hook throws.
						onDataObtained(response.toString());
						dialog.dismiss();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every failure, whatever its HTTP status, is reported as code 0 with null
						// data.
						onErrorObtained(0, null);
						dialog.dismiss();
						// The toast is wrapped, so an exception from showing it is only printed.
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
