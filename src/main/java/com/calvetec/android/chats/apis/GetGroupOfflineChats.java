/*
 * Downloads the group chat messages newer than a stored last id, writes them into the local chat
 * database, and then refreshes any open chat screens. The URL is filled in once, in the
 * constructor, so a new instance is needed to pick up a changed last id. Array entries ending in a
 * fixed marker go to newMessageChatToDb. All other entries become IndividualChatModel rows, and
 * each of these also starts a GetChatCase lookup whose reply is saved by newCaseTodb.
 * ChatDataUtils holds the shared state: the user id, the last group chat id, and whether offline
 * group chats should be stored.
 */
package com.calvetec.android.chats.apis;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.interfaces.ApiInterface;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.IndividualChatModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatTimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupOfflineChats implements ApiInterface {

    Context context;
    String url;
    JSONObject json;
    ChatDb adapter;
    ChatDataUtils chatDataUtils;
    UserData userData;
    String TAG = "TAG";
    String tag_json_obj = "get_groups_offline_chats_request";

    public GetGroupOfflineChats(Context context) {
        this.context = context;
        chatDataUtils = new ChatDataUtils(context);
        adapter = new ChatDb(context);
        userData = new UserData(this.context);
        setUrl();
    }

    private void setUrl() {

        // String.replace swaps every occurrence of each placeholder. For example, a template
        // ".../:userid/:lrid" with user id "7" and last id "120" becomes ".../7/120".
        url = context.getResources().getString(R.string.chat_offline_group_chats)
                .replace(":userid", chatDataUtils.getMyUserId())
                .replace(":lrid", chatDataUtils.getLastGroupChatId());

    }

    public void request() {

        Log.d(TAG, "requestiong offline packets " + url);

        JsonArrayRequest groupsRequest = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.d(TAG, "get offline group chats for this user " + response);
                for (int i = 0; i < response.length(); i++) {
                    // Each element has its own try, so an element with a missing key is skipped
                    // and the loop continues. Fields after the failing key are not applied,
                    // including the last-id update.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        IndividualChatModel chatModel = new IndividualChatModel();

                        // The marker is removed before storing, so the content "hi~<-mEssagE->~"
                        // is saved as "hi". These entries do not update the last group chat id.
                        if (object.getString("content").endsWith("~<-mEssagE->~")) {
                            // The database is opened and closed around each insert rather than
                            // once for the whole loop.
                            adapter.open();
                            adapter.newMessageChatToDb(object.getString("chatid"), true, object.getString("groupid"), object.getString("content").replace("~<-mEssagE->~", ""));

                            adapter.close();
                        } else {

                            chatModel.setChatId(object.getString("chatid"));
                            chatModel.setIsThisMyChat(false);
                            chatModel.setImageId(object.getString("imageid"));
                            // The image URL is the attachment prefix followed by the raw imageid.
                            chatModel.setImageUrl(com.calvetec.android.chats.utils.Cts.ATTACHMENT_IMAGE_PERMA + object.getString("imageid"));
                            chatModel.setLocalImageUrl("");
                            chatModel.setHasImage(object.getBoolean("hasimage"));
                            chatModel.setHasCase(object.getBoolean("hascase"));
                            chatModel.setChatContentText(object.getString("content"));
                            chatModel.setCaseId(object.getString("caseid"));
                            // Sends one case request per non-marker message, using caseid whatever
                            // value hascase has. The reply arrives later through the anonymous
                            // GetChatCase in getCaseDetails.
                            getCaseDetails(object.getString("caseid"));
                            chatModel.setChatFromId(object.getString("groupid"));
                            chatModel.setGroupChatFromUserId(object.getString("fromuser"));
                            chatModel.setIsGroup(true);
                            chatModel.setChatToId(object.getString("touser"));
                            chatModel.setType(1);
                            chatModel.setChatDate(ChatTimeUtils.getMillisecondsFromTime(object.getString("chattime")));

                            // When this returns false the message is not stored, but the last
                            // group chat id below is still updated.
                            if (chatDataUtils.shouldIAddofflineGroupChats()) {
                                adapter.open();
                                adapter.newGroupChatToDb(true, chatModel, chatDataUtils.getMyUserId(), false);
                                adapter.close();
                            }

                            //update the GROUP's last chat id

                            chatDataUtils.setLastGroupChatId(object.getString("lrid"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Set once per batch, after the loop, even when the array is empty.
                chatDataUtils.addOfflineGroupChats(true);

                // Each screen refresh has its own try, so if one fails the other refresh and
                // onDataObtained still run.
                if (AppController.getInstance().chat != null) {
                    try {
                        AppController.getInstance().chat.updateList(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (AppController.getInstance().recentChats != null) {
                    try {
                        AppController.getInstance().recentChats.updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onDataObtained(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                if (response != null) {
                    // Failures without a network response report status 0. The toast is shown in
                    // either case.
                    onErrorObtained(response.networkResponse != null ? response.networkResponse.statusCode : 0, null);
                }
                try {
                    Toast.makeText(context, "Could not retrive the latest groups list", Toast.LENGTH_LONG).show();
                    System.out.println("Offline Chat Error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("Inside Headers1==" + userData.getUserId());
                headers.put("X-USERID", userData.getUserId());
                headers.put("X-KEY", userData.get_UniqueKey());

                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(groupsRequest, tag_json_obj);
    }

    /**
     * Both hooks do nothing here; subclasses override them.
     */
    @Override
    public void onDataObtained(String data) {

    }

    @Override
    public void onErrorObtained(int code, String error) {

    }

    /**
     * Fetches one case by id and stores it. The anonymous subclass uses the same adapter field as
     * the message loop. On success it refreshes the open chat with updateList(false).
     */
    private void getCaseDetails(final String id) {

        GetChatCase getCase = new GetChatCase(context) {
            @Override
            public void onDataObtained(String data) {

                adapter.open();
                // Both catches only print the error, so a JSON parse failure or database error
                // still reaches adapter.close().
                try {
                    adapter.newCaseTodb(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.close();

                if (AppController.getInstance().chat != null) {
                    try {
                        AppController.getInstance().chat.updateList(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorObtained(int code, String error) {

                Log.w(TAG, "fetching case details of id " + id + " failed");
            }
        };
        // The id replaces every ":id" in the case-details URL template.
        String url = context.getResources().getString(R.string.chat_case_details).replace(":id", id);
        getCase.setUrl(url);
        getCase.request();
    }
}
