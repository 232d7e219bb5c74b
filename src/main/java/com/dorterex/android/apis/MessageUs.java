/*
 * Sends the member's message as a JSON POST on a background thread, with a non-cancellable
 * progress dialog shown from onPreExecute until onPostExecute. doInBackground records the HTTP
 * status and the reply body. onPostExecute, back on the UI thread, dismisses the dialog and routes
 * the body to one of two empty hooks that callers override. The X-USERID and X-KEY header values
 * are read from UserData when the request is built.
 */
package com.dorterex.android.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the member's message to the society as {"message": text} off the UI thread. Call setUrl
 * and setData before execute(). A 2xx reply goes to onDataObtained, anything else to
 * onErrorObtained with the HTTP status (1000 when no reply came).
 */
public class MessageUs extends AsyncTask<Void, String, String> implements ApiInterface {
    private String TAG = "TAG";
    String url;
    String message;
    /**
     * Stays 1000 when no status ever arrives, for example when the connection fails, so
     * onPostExecute routes such failures to onErrorObtained.
     */
    int statusCode = 1000;
    ProgressDialog dialog;

    Activity activity;
    Context context;

    UserData userData;

    public MessageUs(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        userData = new UserData(this.activity);
        // Built with the Activity, because a dialog needs the window of a visible activity to show
        // in.
        dialog = new ProgressDialog(this.activity);
    }

    public void setUrl(String url) {
        this.url = url;
        Log.i(TAG, "url " + url);
    }

    public void setData(String message) {
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Sending..");
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("Content-Type", "application/json; charset=utf-8");
            httppost.setHeader("X-USERID", userData.getUserId());
            httppost.setHeader("X-KEY", userData.get_UniqueKey());
            // JSONObject.put escapes the text, so quotes or line breaks in the message still give
            // a valid JSON body. The UTF-8 encoding matches the charset in the Content-Type
            // header.
            httppost.setEntity(new StringEntity(new JSONObject().put("message", message).toString(), "UTF-8"));

            HttpResponse response = httpclient.execute(httppost);
            statusCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "message us status " + statusCode);
            // The body is read for error replies as well, so onErrorObtained receives the server's
            // text along with a 4xx or 5xx status.
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // Any failure here leaves result null and statusCode unchanged, 1000 if no reply had
            // arrived.
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike, releasing the client's connections.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // Example: 201 calls onDataObtained(body), and 401 calls onErrorObtained(401, body). A
        // network failure gives onErrorObtained(1000, null).
        if (statusCode >= 200 && statusCode < 300)
            onDataObtained(result);
        else
            onErrorObtained(statusCode, result);
    }

    @Override
    public void onDataObtained(String data) {

    }

    @Override
    public void onErrorObtained(int statusCode, String data) {

    }
}
