/*
 * Fetches a JSON array with a plain Volley GET to the URL from setSearchUrl, adding no headers and
 * showing no dialog. The array text goes to onDataObtained. A failure calls onErrorObtained(0,
 * null) and shows a long toast. setSearchUrl must be called before request().
 */
package com.dorterex.android.apis.collabd.chats;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;

import java.util.Map;

import org.json.JSONArray;

public class UpdateUsersAndGroupsAndChatsList implements ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "updated_users_and_groups_request";
	Activity activity;
	String url;
	Map<String, String> params;

	public UpdateUsersAndGroupsAndChatsList(Activity activity) {
		this.activity = activity;
	}

	public void setSearchUrl(String url) {
		this.url = url;
		Log.i(TAG, "url " + url);
	}

	public void request() {

		JsonArrayRequest usersRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						onDataObtained(response.toString());

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The status code is never read, so a 404 and a lost connection both
						// arrive as 0.
						onErrorObtained(0, null);

						// An exception while showing the toast is caught and printed.
						try {
							Toast.makeText(activity,
									"error in fetching data",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		AppController.getInstance().addToRequestQueue(usersRequest,
				tag_json_obj);
	}

	@Override
	public void onDataObtained(String data) {

	}

	@Override
	public void onErrorObtained(int statusCode, String data) {
		
	}
}
