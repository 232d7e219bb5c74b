/*
 * Fetches a JSON array from the URL given to setSearchUrl using a Volley JsonArrayRequest, and
 * shows a progress dialog that cannot be cancelled until the request ends. On success the array's
 * text goes to onDataObtained. On failure onErrorObtained is called and a toast is shown. Both
 * hooks are empty here, so callers subclass the class to use the results. Every request sends
 * time, user id and key headers. setSearchUrl must be called before request(), because the request
 * is built from the url field.
 */
package com.android.memberdirectory;

import android.app.Activity;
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

public class GetMemberList implements ApiInterface {

	String TAG = "TAG";
	String url;
	Activity activity;
	Context context;
	ProgressDialog dialog;
	Map<String, String> params;
	/**
	 * Passed with the request when it is added to the app controller's queue.
	 */
	String tag_json_obj = "get_all_members_request";
	UserData userData;

	public GetMemberList(Activity act, Context c) {

		this.activity = act;
		this.context = c;

		userData = new UserData(context);

	}

	public void setSearchUrl(String url) {
		this.url = url;
		Log.d(TAG, "url " + url);
	}

	/**
	 * Empty hook: a subclass overrides it to receive the response array as a string.
	 */
	@Override
	public void onDataObtained(String data) {

	}

	/**
	 * Empty hook for failures. The error listener below always calls it with status 0 and null
	 * data.
	 */
	@Override
	public void onErrorObtained(int statusCode, String data) {

	}

	public void request() {

		// A new dialog is created on each call and kept in the field, so the listeners dismiss the
		// dialog of the most recent request.
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		JsonArrayRequest usersRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						// The dialog is dismissed once onDataObtained finishes.
						try {
							// The response data
							onDataObtained(response.toString());

						} catch (Exception e) {
							// An exception thrown from an onDataObtained override is printed and
							// swallowed here. The finally block still closes the dialog.
							System.out.println(e);

						} finally {
							// Hiding the dialog
							dialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Hiding the dialog
						dialog.dismiss();
						onErrorObtained(0, null);

						try {
							// If showing the toast throws, the exception is printed and ignored.
							// The dialog has already been dismissed by this point.
							Toast.makeText(activity,
									"Could not retrive the latest users list",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				HashMap<String, String> headers = new HashMap<String, String>();

				// X-TIME carries the last-accessed date held by the chats ChatDataUtils. X-USERID
				// and X-KEY come from UserData.
				headers.put("X-TIME",
						new com.calvetec.android.chats.utils.ChatDataUtils(
								context).getLastAccesedDate());
				headers.put("X-USERID", userData.getUserId());
				headers.put("X-KEY", userData.get_UniqueKey());

				return headers;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(usersRequest,
				tag_json_obj);

	}
}
