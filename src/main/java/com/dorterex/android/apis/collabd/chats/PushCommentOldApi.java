package com.dorterex.android.apis.collabd.chats;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorterex.android.interfaces.ApiInterface;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the JSON as a UTF-8 body to the URL from setSearchUrl and passes the response text to
 * onDataObtained; a non-2xx status or a failure goes to onErrorObtained.
 */
public class PushCommentOldApi extends AsyncTask<Void, Void, Integer> implements ApiInterface {
	private String TAG = "TAG", myId = "", result;
	Activity activity;
	Context context;
	JSONObject jsonObject;
	String url;

	public PushCommentOldApi(Activity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void setSearchUrl(String url) {
		this.url = url;
		Log.i(TAG, "url " + url);
	}

	public void setJsonData(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer header) {
		super.onPostExecute(header);
		// A 2xx status goes to onDataObtained; any other status, or 0 when the post failed, goes to
		// onErrorObtained. data is null when the post or the read failed.
		if (header != null && header >= 200 && header < 300) {
			onDataObtained(result);
		} else {
			onErrorObtained(header == null ? 0 : header, result);
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Stays 0 if anything before the status read throws.
		int header = 0;
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			// setJsonData must be called first. A null object throws here, and the request is
			// never sent.
			StringEntity se = new StringEntity(jsonObject.toString(), HTTP.UTF_8);

			httppost.setEntity(se);

			HttpResponse response = httpclient.execute(httppost);

			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			header = response.getStatusLine().getStatusCode();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "exception in put meeting update " + e.toString());
		}
		return header;
	}

	@Override
	public void onDataObtained(String data) {

	}

	@Override
	public void onErrorObtained(int statusCode, String data) {
		
	}
}
