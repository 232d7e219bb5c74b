/*
 * Runs an AsyncTask that sends case details as custom HTTP headers on a GET and returns the
 * response body as a string. Callers set the URL with setUrl, and optionally the case fields with
 * setJsonData, before execute; doInBackground reads both on the worker thread. onPreExecute shows
 * a non-cancelable progress dialog. onPostExecute dismisses it and routes the outcome: a recorded
 * errorCode goes to onErrorObtained, a body goes to onDataObtained, and a null body with no code
 * becomes error 1000.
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

public class CreateCaseApi extends AsyncTask<Void,String,String> implements ApiInterface{
    
    String url,TAG = "TAG";
    ProgressDialog dialog;
    JSONObject jsonObject;
    Activity activity;
    UserData userData;
    String tag_json_obj = "create_case_request";
    /**
     * Only doInBackground sets this, and only on a 401, so it stays 0 otherwise; onPostExecute
     * treats any nonzero value as the failure to report.
     */
    int errorCode;

    public CreateCaseApi(Activity activity){
        this.activity = activity;
        userData = new UserData(this.activity);
    }

    public void setUrl(String url){
        this.url = url;
        System.out.println("url case=="+url);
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
        // errorCode is checked first because the 401 path returns null, which would otherwise fall
        // into the generic 1000 branch. Example: a 401 gives onErrorObtained(401, null), while an
        // IOException leaves the result null and gives onErrorObtained(1000, "").
        if(errorCode!=0)
            onErrorObtained(errorCode,null);
        else if(result!=null)
            onDataObtained(result);
        else
            onErrorObtained(1000,"");
    }

    @Override
    protected String doInBackground(Void... params) {

        HttpClient httpclient = null;
        HttpGet httpost;

        String responseStr = null;
        try {
            httpclient = new DefaultHttpClient();
            httpost = new HttpGet(url);

            // Without jsonObject, no case fields, user id or key are sent. Each field is read with
            // getString, so one missing key throws, and the catch below skips that header and
            // every later one. The request still goes out with the headers set up to that point.
            if(jsonObject!=null){

                try {
                    System.out.println("Reached.......");
                    httpost.setHeader("X-DESC",jsonObject.getString("description"));
                    httpost.setHeader("X-DIAG",jsonObject.getString("diagnosis"));
                    httpost.setHeader("X-PTID",jsonObject.getString("ptientid"));
                    httpost.setHeader("X-REG",jsonObject.getString("region"));
                    httpost.setHeader("X-EXAM",jsonObject.getString("examination"));
                    httpost.setHeader("X-INVE",jsonObject.getString("investigation"));
                    httpost.setHeader("X-RESP",jsonObject.getString("responsetreatment"));
                    httpost.setHeader("X-INFO",jsonObject.getString("otherinfo"));
                    httpost.setHeader("X-USERID",userData.getUserId());
                    httpost.setHeader("X-KEY",userData.get_UniqueKey());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            HttpResponse response = httpclient.execute(httpost);
            Log.i(TAG,"header "+response.getStatusLine().getStatusCode());
            // This runs on the worker thread. A 401 is recorded here and reported from
            // onPostExecute; the body is not read.
            if(response.getStatusLine().getStatusCode()==401){
                errorCode = response.getStatusLine().getStatusCode();
                return null;
            }

            responseStr = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the connection manager is shut down on the success, 401 and
            // exception paths alike.
            if(httpclient!=null)
                httpclient.getConnectionManager().shutdown();
        }

        return responseStr;
    }

    @Override
    public void onDataObtained(String result) {

    }

    @Override
    public void onErrorObtained(int statusCode, String result) {

    }
}
