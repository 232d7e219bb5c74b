/*
 * Sends a JSON array to the add-users-to-group endpoint as an HTTP POST on a background thread,
 * then calls one of two hook methods on the UI thread. The constructor reads the URL from a string
 * resource and builds UserData, which supplies the X-USERID and X-KEY headers. setJsonData must be
 * called before execute(). doInBackground keeps the response text in result and returns the HTTP
 * status code, or 0 when the request itself fails.
 */
package com.calvetec.android.chats.apis;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class AddMembersToGroupApi extends AsyncTask<Void, Void, Integer> implements ApiInterface {

    Context context;
    String url;
    Activity activity;
    JSONArray jsonArray;
    /**
     * Written on the background thread and read in onPostExecute.
     */
    private String result;
    UserData userData;
    private String TAG = "TAG";
    public AddMembersToGroupApi(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        userData = new UserData(this.activity);
        setSearchUrl();
    }

    public void setSearchUrl() {

        url = context.getResources().getString(R.string.chat_add_users_group);

    }

    public void setJsonData(JSONArray array) {
        this.jsonArray = array;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer header) {
        super.onPostExecute(header);

        // This runs on the UI thread: a 401 goes to onErrorObtained, every other status code to
        // onDataObtained. result stays null if the request threw or the body could not be read.
        if (header == 401)
            onErrorObtained(header, null);
        else
            onDataObtained(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpResponse response;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            Log.i(TAG, "url " + url);

            HttpPost httppost = new HttpPost(url);
            Log.d(TAG, "data to be sent \n" + jsonArray);
            // If setJsonData was never called, jsonArray.toString() throws here. The outer catch
            // then returns 0, and onDataObtained receives null.
            httppost.setEntity(new StringEntity(jsonArray.toString(), "UTF-8"));
            httppost.setHeader("X-USERID", userData.getUserId());
            httppost.setHeader("X-KEY", userData.get_UniqueKey());
            response = httpclient.execute(httppost);

            // The body is read in its own try, so a failure while reading it still lets the real
            // status code be returned.
            try {
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response.getStatusLine().getStatusCode();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // This runs on every path, including the return of 0, so the client created for this
            // call is released.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Both hooks do nothing here. Behaviour comes from overriding them, as GetGroupOfflineChats
     * does with GetChatCase.
     */
    @Override
    public void onDataObtained(String string) {

    }

    @Override
    public void onErrorObtained(int code, String error) {

    }
    

}
