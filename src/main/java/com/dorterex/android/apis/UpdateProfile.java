/*
 * Uploads a profile update in a background AsyncTask with Apache HttpClient. It sends one POST
 * whose headers carry the profile fields and user credentials, and whose body, when a file path is
 * set, is a multipart part holding that file. Callers set the URL, the optional JSON fields and
 * the file path, then execute the task. onPreExecute shows a non-cancelable dialog, doInBackground
 * sends the post and returns the body text or null, and onPostExecute closes the dialog and routes
 * the result to onDataObtained or onErrorObtained. The errorCode field carries a status from the
 * background thread to onPostExecute.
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

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateProfile extends AsyncTask<Void, String, String> implements ApiInterface{
    private String TAG = "TAG";
    /**
     * Default status for failures. Only a 401 reply overwrites it, and onPostExecute reads it
     * after the background work has ended.
     */
    private int errorCode = 1000;
    String url;
    JSONObject jsonObject;
    String filePath;
    String postId;
    ProgressDialog dialog;

    Activity activity;
    Context context;

    UserData userData;

    public UpdateProfile(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        userData = new UserData(this.activity);
        // The dialog is built once per object, and an AsyncTask can be executed only once, so each
        // dialog serves a single upload.
        dialog = new ProgressDialog(this.activity);
    }

    public void setData(String postId, String filePath) {
        this.postId = postId;
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
        Log.i(TAG, "url " + url);
    }

    public void setJsonData(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog.setMessage("Updating..");
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // A null result means some step in doInBackground threw (reported as status 1000 with an
        // empty body) or the server answered 401 (reported with that status).
        if (result != null) {
            onDataObtained(result);
        } else {
            onErrorObtained(errorCode, "");
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        // A new client is made for each run, and its connection manager is shut down in finally
        // whether the post succeeds, returns early on 401, or throws.
        HttpClient httpclient = new DefaultHttpClient();
        try {


            HttpPost httpost = new HttpPost(url);

            // A missing key makes getString throw. The catch then rethrows, so the post does not
            // go out.
            if (jsonObject != null)
                try {
                    System.out.println("Reached.......");
                    httpost.setHeader("X-FN", jsonObject.getString("firstname"));
                    httpost.setHeader("X-LN", jsonObject.getString("lastname"));
                    httpost.setHeader("X-EM", jsonObject.getString("email"));
                    httpost.setHeader("X-PH", jsonObject.getString("phone"));
                    httpost.setHeader("X-MOB", jsonObject.getString("mobile"));
                    httpost.setHeader("X-AD", jsonObject.getString("address"));
                    httpost.setHeader("X-ST", jsonObject.getString("state"));
                    httpost.setHeader("X-CT", jsonObject.getString("city"));
                    httpost.setHeader("X-HA", jsonObject.getString("affiliations"));
                    httpost.setHeader("X-SP", jsonObject.getString("speciality"));
                    // Credentials are added only inside this block, so with no JSON the post goes
                    // out without X-USERID and X-KEY.
                    httpost.setHeader("X-USERID",
                            userData.getUserId());
                    httpost.setHeader("X-KEY",
                            userData.get_UniqueKey());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

            httpost.setHeader("Content-Type", "image/jpg");
            // With no file path no entity is set, so the post carries only its headers.
            if (filePath != null) {
                MultipartEntity entity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart("fileContents", new FileBody(new File(filePath)));

                httpost.setEntity(entity);
            }

            HttpResponse response = httpclient.execute(httpost);

            System.out.println("Response from Image==" + response);

            // Only 401 is turned into an error here. Its early return leaves the result null, and
            // the finally block still shuts down the client.
            if (response != null
                    && response.getStatusLine().getStatusCode() == 401) {

                errorCode = response.getStatusLine().getStatusCode();
                return null;
            }

            // This runs for every other status code, so other error bodies are returned as the result too.
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            // Any exception, including the rethrown JSON error or an I/O failure, ends here and
            // leaves result null, so onPostExecute reports errorCode.
            e.printStackTrace();
        } finally {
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
