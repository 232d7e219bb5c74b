package com.calvetec.android.chats.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorterex.android.interfaces.ApiInterface;
import com.calvetec.android.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * POSTs a JSON body to the group chat endpoint off the main thread. The raw response text is then
 * passed to onDataObtained on the main thread for a 2xx status, else to onErrorObtained.
 */
public class PostGroupChatApi extends AsyncTask<Void, Void, Integer> implements ApiInterface {

    String url;
    private String result;
    private String TAG = "TAG";
    Context context;

    JSONObject jsonObject;

    public PostGroupChatApi(Context context) {
        this.context = context;
        setSearchUrl();
    }

    public void setSearchUrl() {
        url = context.getResources().getString(R.string.chat_post_chat);
    }

    /**
     * This must be set before execute(). If jsonObject is null, doInBackground throws and returns
     * 0.
     */
    public void setJsonData(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Integer sentCode) {

        super.onPostExecute(sentCode);

        // A status outside 2xx (or 0) is passed to onErrorObtained. result stays null if the
        // request failed or the body could not be read.
        if (sentCode < 200 || sentCode >= 300) {
            onErrorObtained(sentCode, result);
            return;
        }
        onDataObtained(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {

        HttpClient httpclient = new DefaultHttpClient();
        try {

            Log.i(TAG, "url " + url);
            HttpPost httppost = new HttpPost(url);

            Log.d(TAG, "data to be sent \n" + jsonObject);

            httppost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

            HttpResponse response = httpclient.execute(httppost);

            // A failure to read the body is caught separately, so the status code is still
            // returned.
            try {
                result = EntityUtils.toString(response.getEntity());

                Log.d(TAG, "response after posting to group chat " + result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return response.getStatusLine().getStatusCode();


        } catch (Exception e) {
            e.printStackTrace();
            // A return of 0 means no HTTP response was obtained.
            return 0;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onDataObtained(String s) {

    }

    @Override
    public void onErrorObtained(int errorCode, String errorMessage) {

    }
}
