/*
 * Sends one authenticated GET to a URL set beforehand and turns the outcome into a call of
 * onDataObtained or onErrorObtained. setUrl must run before request(). request() shows a
 * cancelable progress dialog, queues a Volley JsonObjectRequest carrying the user id and key
 * headers, and leaves the dialog to the callbacks. Both hooks are empty here, so the JSON text or
 * the status code reaches other code only through an override.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class RemoveAttachmentApi implements ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "remove_attachment_request";
	JSONObject json;
	/**
	 * Held in a field, so the callbacks read it when they run and dismiss whichever dialog the
	 * latest request() call created.
	 */
	ProgressDialog dialog;
	Activity activity;
	String url;
	UserData userData;

	public RemoveAttachmentApi(Activity activity) {
		this.activity = activity;
		userData = new UserData(activity);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void request() {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("please wait..");
		// Cancelling the dialog only hides it; the queued request still runs and its callback
		// still fires.
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						onDataObtained(response.toString());
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						if (error != null) {
							// no network response (e.g. timeout, no connection) is reported as 0
							int statusCode = error.networkResponse != null
									? error.networkResponse.statusCode : 0;
							// The error body is never passed on; data is always null here.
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
