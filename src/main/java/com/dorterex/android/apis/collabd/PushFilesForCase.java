/*
 * Uploads one file as a multipart POST in an AsyncTask, with the stored user id and key as
 * headers, and returns the response body as a string. Callers set the URL with setUrl and the file
 * with setData before execute; doInBackground reads filePath on the worker thread. onPreExecute
 * shows a non-cancelable dialog. onPostExecute dismisses it, then routes a 401 to onErrorObtained,
 * a body to onDataObtained, and a null body to error 1000.
 */
package com.dorterex.android.apis.collabd;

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

public class PushFilesForCase extends AsyncTask<Void,String,String> implements ApiInterface{
    
    String url,filePath;
    private String TAG = "TAG";
    ProgressDialog dialog;
    JSONObject jsonObject;
    Activity activity;
    UserData userData;
    Context context;
    String postId;
    private int errorCode;
    public PushFilesForCase(Activity activity,Context context){
        this.activity = activity;
        this.context = context;
        userData = new UserData(this.activity);
    }

    /**
     * filePath must be set before execute. A null path makes new File throw, which the outer catch
     * in doInBackground turns into a null result and error 1000.
     */
    public void setData(String postId,String filePath){
        this.postId = postId;
        this.filePath = filePath;
    }

    public void setUrl(String url){
        this.url = url;
        System.out.println("Image Upload Url=="+this.url);
        Log.i(TAG,"url "+this.url);
    }

    public  void setJsonData(JSONObject jsonData){
        this.jsonObject = jsonData;
    }



    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Updating..");
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // Only 401 counts as a status error here, so any other code that comes with a body, such
        // as 500, still reaches onDataObtained with that body. Example: a 401 gives
        // onErrorObtained(401, null) even though its body was read.
        if(errorCode==401)
            onErrorObtained(errorCode,null);
        else if(result!=null)
            onDataObtained(result);
        else
            onErrorObtained(1000,"");
    }

    @Override
    protected String doInBackground(Void... params) {

     HttpClient httpclient = null;

     HttpPost httpost;
     String responseStr = null;

     try {
                  httpclient = new DefaultHttpClient();

                 httpost = new HttpPost(url);
                   try {
                     httpost.setHeader("X-USERID",userData.getUserId());
                     httpost.setHeader("X-KEY", userData.get_UniqueKey());
                     System.out.println("Inside Header Part"+userData.getUserId());

                      }catch (Exception e){
                             e.printStackTrace();
                      }
                 // In BROWSER_COMPATIBLE mode, part headers are written the way browsers write
                 // form uploads; fileContents is the field name the server sees for the file.
                 MultipartEntity entity= new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                 entity.addPart("fileContents", new FileBody(new File(filePath)));
                 httpost.setEntity(entity);

                  HttpResponse  response = httpclient.execute(httpost);
                System.out.println("responseupload"+response);
                 // This runs on the worker thread. A 401 is recorded here and onPostExecute
                 // reports it through onErrorObtained only.
                 if(response.getStatusLine().getStatusCode()==401){
                         errorCode = response.getStatusLine().getStatusCode();
                  }

                   // Reached for every status, including 401, so doInBackground returns the body
                   // in that case as well, and onPostExecute's errorCode check decides which
                   // callback gets it.
                   responseStr = EntityUtils.toString(response.getEntity());
                 } catch (Exception e) {
                     e.printStackTrace();
                   } finally {
                     if (httpclient != null)
                         httpclient.getConnectionManager().shutdown();
                   }

         return responseStr;
    }

    @Override
    public void onDataObtained(String result) {

    }

    @Override
    public void onErrorObtained(int statusCode, String result) { }
}
