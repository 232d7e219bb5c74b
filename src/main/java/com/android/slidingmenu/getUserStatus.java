/*
 * Performs one authenticated GET request and reports its result through the ApiInterface
 * callbacks. setUrl must be called before request, because request reads the url field. A
 * successful response reaches onDataObtained as a JSON string, and a failure reaches
 * onErrorObtained as a status code. Both hooks are empty here, so results are dropped unless a
 * subclass overrides them.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class getUserStatus implements ApiInterface {

	
	String TAG = "TAG";
	String url;
	JSONObject json;
	/**
	 * Queue tag attached to every request made by this class.
	 */
	String tag_json_obj = "get_user_profile_data_request";
	private ProgressDialog dialog;
	Activity activity;
	UserData userData;
	
	public getUserStatus(Activity activity){
		this.activity = activity;
		userData = new UserData(activity);
	}
	
	public void setUrl(String url){
		
		this.url = url;
		Log.i(TAG, "url "+url);
		
	}
	
	public void request(){
		
		
		// The progress dialog is only dismissed by the callbacks below; it is checked for null
		// first.
		dialog = new ProgressDialog(activity);
		dialog.setMessage("please wait..");
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,url, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						if(dialog != null)
							dialog.dismiss();
						
						// The whole response object is passed on as text, and parsing is left to
						// onDataObtained.
						onDataObtained(response.toString());
						

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						if(dialog != null)
							dialog.dismiss();
						Toast.makeText(activity, "could not fetch the profile",Toast.LENGTH_LONG).show();
						// A null error produces no callback; otherwise the HTTP status is
						// reported.
						if(error != null){
							try{
								onErrorObtained(error.networkResponse.statusCode, null);
							}catch(Exception e){
								e.printStackTrace();
								// When there is no network response, reading statusCode throws,
								// and the code 1000 is reported in its place.
								onErrorObtained(1000, null);
							}
						}
					}
				}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				
				HashMap<String, String> headers = new HashMap<String, String>();
				// Authenticates with the same user id and key headers used by the other requests
				// in the app.
				headers.put("X-USERID", userData.getUserId());
				headers.put("X-KEY", userData.get_UniqueKey());
				return headers;
				
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
		
		
	}

	
	
	/**
	 * Success hook; it receives the response JSON as a string and does nothing here.
	 */
	@Override
	public void onDataObtained(String data) {
		
		
	}
	

	/**
	 * Failure hook; it receives an HTTP status, or 1000 when there is none, and data is always
	 * null from request.
	 */
	@Override
	public void onErrorObtained(int respCode, String data) {
		
	}

}
