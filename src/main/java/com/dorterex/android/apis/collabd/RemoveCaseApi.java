/*
 * Sends one authenticated GET to the URL from setUrl, which also logs it, and reports the JSON
 * response as text to onDataObtained or the HTTP status to onErrorObtained. request() shows a
 * progress dialog, adds the user id and key headers and queues the request under its own tag;
 * whichever callback runs closes the dialog. Both hooks are empty, so results leave this class
 * only through an override.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoveCaseApi implements ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "remove_case_request";
	JSONObject json;
	ProgressDialog dialog;
	Activity activity;
	String url;
	UserData userData;

	public RemoveCaseApi(Activity activity) {
		this.activity = activity;
		userData = new UserData(activity);
	}

	public void setUrl(String url) {
		this.url = url;
		Log.i(TAG, "url " + url);
	}

	public void request() {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("please wait..");
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		// Captured per call, so if request() runs twice before the replies arrive, each callback
		// dismisses the dialog shown for its own request rather than the newest one held in the
		// field.
		final ProgressDialog requestDialog = dialog;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						requestDialog.dismiss();
						onDataObtained(response.toString());
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestDialog.dismiss();
						if (error != null) {
							// no network response (e.g. timeout, no connection) is reported as 0
							int statusCode = error.networkResponse != null
									? error.networkResponse.statusCode : 0;
							// Only the status crosses over; the error body is dropped and data is
							// null.
							onErrorObtained(statusCode,
									null);
						}
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("X-USERID", userData.getUserId());
				headers.put("X-KEY", userData.get_UniqueKey());
				return headers;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				tag_json_obj);
	}

	@Override
	public void onDataObtained(String data) {

	}

	@Override
	public void onErrorObtained(int statusCode, String data) {
		
	}
}
