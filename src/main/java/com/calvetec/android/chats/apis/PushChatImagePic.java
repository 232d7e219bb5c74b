/*
 * Uploads one image file as multipart form data on a background thread. setFilePath must run
 * before execute, because it stores the path and upload id and resolves the URL. doInBackground
 * POSTs the file as part "fileContents", with the id, user id and key as headers. It returns the
 * reply body, or null if anything throws. onPostExecute passes a body to onDataObtained, or calls
 * onErrorObtained with 1000 when it is null.
 */
package com.calvetec.android.chats.apis;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PushChatImagePic extends AsyncTask<Void, String, String> implements ApiInterface {

    Activity activity;
    Service service;
    String url, uniqueId = "", filePath;
    Context context;
    private String TAG = "TAG";
    UserData userData;

    public PushChatImagePic(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        userData = new UserData(context);
    }

    public void setFilePath(String path, String uniqueId) {

        filePath = path;
        this.uniqueId = uniqueId;

        setUrl();
    }

    private void setUrl() {

        url = context.getResources().getString(R.string.chat_upload_pic);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);


        // Success is decided only by whether a body was read. A reply with an HTTP error status
        // and a body still goes to onDataObtained.
        if (result != null) {

            // An exception thrown by an onDataObtained override is printed and swallowed here.
            try {
                onDataObtained(result);
            } catch (Exception e) {
                System.out.println("PushimageERROR" + e);
            }

        } else {

            onErrorObtained(1000, "");
        }

    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {

            int statusCode = 0;
            Log.d(TAG, "url " + url);

            HttpPost httpost = new HttpPost(url);

            httpost.setHeader("UID", uniqueId);

            httpost.setHeader("X-USERID", userData.getUserId());
            httpost.setHeader("X-KEY", userData.get_UniqueKey());

            MultipartEntity multipartEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            multipartEntity.addPart("fileContents", new FileBody(new File(
                    filePath)));

            httpost.setEntity(multipartEntity);


            HttpResponse response = httpclient.execute(httpost);

            // The status code is only logged and is not part of the returned result.
            statusCode = response.getStatusLine().getStatusCode();

            Log.i(TAG, "header " + statusCode);

            // If execute or reading the body throws, result stays null, and onPostExecute reports
            // that as error 1000.
            result = EntityUtils.toString(response.getEntity());


        } catch (Exception x) {
            x.printStackTrace();
        } finally {
            // Each run creates its own client, and shutting its connection manager down in finally
            // releases connections on success and failure alike.
            httpclient.getConnectionManager().shutdown();
        }


        return result;
    }

    @Override
    public void onDataObtained(String s) {

    }

    @Override
    public void onErrorObtained(int errorCode, String errorMessage) {

    }
}
