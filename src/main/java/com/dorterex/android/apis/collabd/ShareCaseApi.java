/*
 * Queues one Volley GET to the URL from setUrl behind a progress dialog. It passes the JSON
 * response text to onDataObtained, or the status code to onErrorObtained with null data. Call
 * setUrl before request(). Both hooks are empty, so results leave this class only through an
 * override.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import org.json.JSONObject;

public class ShareCaseApi implements ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "share_case_request";
	JSONObject json;
	ProgressDialog dialog;
	Activity activity;
	String url;
	UserData userData;

	public ShareCaseApi(Activity activity) {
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

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The callbacks read the dialog field when they run, so after a second
						// request() before the first reply, both callbacks dismiss the newer
						// dialog and the earlier one is not closed by this path.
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
							onErrorObtained(statusCode,
									null);
						}
					}
				}) {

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
