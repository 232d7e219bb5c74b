/*
 * Posts a JSON object to the chat create-case endpoint on a background thread, in the same way as
 * AddMembersToGroupApi. The URL comes from a string resource at construction, the body from
 * setJsonData, and the X-USERID and X-KEY headers from UserData. doInBackground keeps the response
 * text in result and returns the HTTP status, or 0 if the request itself failed.
 */
package com.calvetec.android.chats.apis;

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
import org.json.JSONObject;

public class CreateGroupApi extends AsyncTask<Void, Void, Integer> implements ApiInterface {

    Context context;
    String url;
    JSONObject jsonObject;
    /**
     * Stays null if the request threw or the body could not be read. onDataObtained then receives
     * null.
     */
    private String result;
    UserData userData;
    private String TAG = "TAG";
    public CreateGroupApi(Context context) {
        this.context = context;
        // setSearchUrl only uses context, so it can run before userData is built.
        setSearchUrl();
        userData = new UserData(this.context);
    }

    public void setSearchUrl() {

        url = context.getResources().getString(R.string.chat_create_case);

    }

    public void setJsonData(JSONObject object) {
        this.jsonObject = object;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer header) {
        super.onPostExecute(header);

        // Called on the UI thread: a 401 goes to onErrorObtained, any other status to
        // onDataObtained. result is null if no body was read.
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
            Log.d(TAG, "data to be sent \n" + jsonObject);
            // If jsonObject is missing, this line throws, so the request is never sent and 0 is
            // returned. onPostExecute treats 0 as a non-401 result.
            httppost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            httppost.setHeader("X-USERID", userData.getUserId());
            httppost.setHeader("X-KEY", userData.get_UniqueKey());
            response = httpclient.execute(httppost);

            try {
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response.getStatusLine().getStatusCode();

        } catch (Exception e) {
            e.printStackTrace();
            // 0 is not an HTTP status, which lets a failed request be told apart from a server
            // reply.
            return 0;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Both hooks do nothing here. Subclasses override them to receive the body or the 401.
     */
    @Override
    public void onDataObtained(String string) {

    }

    @Override
    public void onErrorObtained(int code, String error) {

    }
    

}
