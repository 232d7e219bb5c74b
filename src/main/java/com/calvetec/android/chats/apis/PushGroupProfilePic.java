/*
 * Uploads a group's picture as multipart form data on a background thread. setFilePath must run
 * before execute, because it stores the file path and group id and resolves the upload URL.
 * doInBackground POSTs the file as part "fileContents", with the group id in a GRID header. It
 * returns the reply body, or null if anything throws. onPostExecute passes a non-null body to
 * onDataObtained, otherwise it calls onErrorObtained with 1000 and an empty message.
 */
package com.calvetec.android.chats.apis;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorterex.android.interfaces.ApiInterface;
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

public class PushGroupProfilePic extends AsyncTask<Void, String, String> implements ApiInterface {

    Service service;
    String url, groupId = "", filePath;
    Context context;
    private String TAG = "TAG";

    public PushGroupProfilePic(Context context) {

        this.context = context;
    }

    public void setFilePath(String path, String grpId) {

        filePath = path;
        groupId = grpId;

        setUrl();
    }

    private void setUrl() {

        url = context.getResources().getString(R.string.chat_update_group_pic);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);


        // Any body counts as success, whatever the HTTP status. An exception thrown by an
        // onDataObtained override is not caught here.
        if (result != null) {

            onDataObtained(result);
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
            // No user id or key header is sent, so the GRID header alone names the group.
            httpost.setHeader("GRID", groupId);

            Log.w(TAG, "group id sent " + groupId);
            MultipartEntity multipartEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            multipartEntity.addPart("fileContents", new FileBody(new File(
                    filePath)));

            httpost.setEntity(multipartEntity);


            HttpResponse response = httpclient.execute(httpost);

            statusCode = response.getStatusLine().getStatusCode();

            Log.i(TAG, "header " + statusCode);

            // If execute or the body read throws, result stays null and the logged status is
            // discarded.
            result = EntityUtils.toString(response.getEntity());


        } catch (Exception x) {
            x.printStackTrace();
        } finally {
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
