/*
 * Asks the server to push a chat message to the other user in the current conversation. The
 * constructor builds the URL once from a resource template. request then sends a GET whose headers
 * carry the sender's name and id, the message text and the chat id. The reply text goes to
 * onDataObtained, and any failure calls onErrorObtained with 0. Both hooks are empty here.
 */
package com.calvetec.android.chats.apis;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.calvetec.android.chats.utils.ChatDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyDestinationUser implements ApiInterface {

    String url;
    String TAG = "TAG";
    String tag_json_obj = "notify_offline_destination_request";
    Context context;
    ChatDataUtils chatDataUtils;
    UserData data;

    public NotifyDestinationUser(Context context) {
        this.context = context;
        chatDataUtils = new ChatDataUtils(context);
        // setSearchUrl reads only context and chatDataUtils, which are set by this point. data is
        // first needed in getHeaders, when the request is sent.
        setSearchUrl();
        data=new UserData(context);
    }

    private void setSearchUrl() {
        // For an other-user id "abc@host", split("@")[0] gives "abc", which replaces every ":to"
        // in the template. An id with no '@' is used whole.
        url = context.getResources().getString(R.string.chat_offline_message_api).replace(":to", chatDataUtils.getOtherUserId().split("@")[0]);
        Log.d(TAG, "url of my push" + chatDataUtils.getUserFirstName()+" "+chatDataUtils.getUserLastName());
    }

    /**
     * The parameters are final because the anonymous getHeaders reads them later, when Volley
     * sends the request.
     */
    public void request(final String message, final String chatId) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response message offline" + response);

                        onDataObtained(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "error in web");
                onErrorObtained(0, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("X-FROM", data.getUserName());
                headers.put("X-FROMID", chatDataUtils.getMyUserId());
                headers.put("X-MSG", message);
                headers.put("X-CHATID", chatId);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);

    }

    @Override
    public void onDataObtained(String s) {

    }

    @Override
    public void onErrorObtained(int errorCode, String errorMessage) {

    }
}
