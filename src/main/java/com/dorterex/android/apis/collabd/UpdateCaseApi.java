/*
 * Runs one blocking HTTP GET on an AsyncTask worker thread, sending the case fields as request
 * headers, and reports the outcome back on the UI thread. onPreExecute shows a non-cancelable
 * dialog. doInBackground builds and sends the request and returns the body text or null.
 * onPostExecute dismisses the dialog and chooses the hook. setUrl and setJsonData must be called
 * before execute(). Apart from the return value, errorStatus is the only state passed from the
 * worker to onPostExecute.
 */
package com.dorterex.android.apis.collabd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateCaseApi extends AsyncTask<Void, String, String> implements
		ApiInterface {
	String TAG = "TAG";
	String tag_json_obj = "update_case_request";
	JSONObject jsonObject;
	ProgressDialog dialog;
	Activity activity;
	String url;
	UserData userData;
	/**
	 * Stays 0 unless the server answers 401; an AsyncTask runs only once, so each new instance
	 * starts at 0.
	 */
	private int errorStatus;

	public UpdateCaseApi(Activity activity) {
		this.activity = activity;
		userData = new UserData(activity);
	}

	public void setUrl(String url) {
		this.url = url;
		System.out.println("url case==" + url);
	}

	public void setJsonData(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Updating..");
		// The user cannot dismiss the dialog, so it stays until onPostExecute.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
		// A null result means the server answered 401, or the request or the body read failed.
		// A 401 is reported with null data, anything else as code 1000 with an empty string.
		if (result != null)
			onDataObtained(result);
		else if (errorStatus == 401)
			onErrorObtained(errorStatus, null);
		else
			onErrorObtained(1000, "");
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpost = new HttpGet(url);
			// With no JSON set, no header is added at all, not even the user id and key.
			if (jsonObject != null) {
				try {
					System.out.println("Reached.......");
					// The user id and key go first. getString throws on a missing key, so every
					// header after it is skipped. The request is still sent.
					httpost.setHeader("X-USERID", userData.getUserId());
					httpost.setHeader("X-KEY", userData.get_UniqueKey());
					httpost.setHeader("X-DESC",
							jsonObject.getString("description"));
					httpost.setHeader("X-DIAG",
							jsonObject.getString("diagnosis"));
					httpost.setHeader("X-PTID",
							jsonObject.getString("ptientid"));
					httpost.setHeader("X-REG", jsonObject.getString("region"));
					httpost.setHeader("X-EXAM",
							jsonObject.getString("examination"));
					httpost.setHeader("X-INVE",
							jsonObject.getString("investigation"));
					httpost.setHeader("X-RESP",
							jsonObject.getString("response"));
					httpost.setHeader("X-INFO",
							jsonObject.getString("information"));
					Log.i(TAG,
							"discription "
									+ jsonObject.getString("description"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Any status other than 401 has its body returned, so a 500 with body "x" still
			// reaches onDataObtained("x").
			HttpResponse response = httpclient.execute(httpost);
			Log.i(TAG, "header " + response.getStatusLine().getStatusCode());
			// A 401 is recorded and reported from onPostExecute; the body is not read.
			if (response.getStatusLine().getStatusCode() == 401) {
				errorStatus = 401;
				return null;
			}
			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			// A failed execute lands here and leaves result null, which onPostExecute reports as
			// code 1000.
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early 401 return, and releases the client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	public void onDataObtained(String data) {

	}

	@Override
	public void onErrorObtained(int statusCode, String data) {
		
	}

}
