/*
 * Replaces the locally stored group list with the server's. request() GETs a JSON array of groups
 * from the URL given to setUrl, deletes all stored groups, then writes each group and its members
 * to ChatDb. A group is marked as created by the current user when the id derived from its
 * groupadmin value equals ChatDataUtils' user id. On error, the HTTP status (or 0 when there is
 * none) goes to onErrorObtained and a toast is shown. On success, the raw array text goes to
 * onDataObtained.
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
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatTimeUtils;
import com.calvetec.android.chats.utils.Cts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupsApi implements ApiInterface {

        Context context;
        String url;
        JSONObject json;
        ChatDb db;
        ChatDataUtils chatDataUtils;
        UserData userData;
        String TAG = "GROUP TAG";
        String tag_json_obj = "get_groups_request";

        public GetGroupsApi(Context context) {
                this.context = context;
                chatDataUtils = new ChatDataUtils(context);
                db = new ChatDb(context);
                userData = new UserData(this.context);
        }

        public void setUrl(String url){
                this.url = url;
                System.out.println("Group Url=="+this.url);
        }

        public void request() {

                JsonArrayRequest groupsRequest = new JsonArrayRequest(
                        url, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                                // All groups are deleted before any parsing. An empty array
                                // therefore leaves no groups, and an element that fails to parse
                                // stays missing until a later fetch succeeds.
                                db.open();
                                db.removeAllGroups();
                                db.close();

                                for (int i = 0; i < response.length(); i++) {
                                        try {
                                                JSONObject object = response.getJSONObject(i);
                                                GroupModel groupModel = new GroupModel();
                                                //fill group model and add to db

                                                groupModel.setGroupWebId(object.getString("groupid"));
                                                // Every field is read with getString, so a missing
                                                // key throws. The catch below then skips that group
                                                // before anything is written for it.
                                                groupModel.setGroupProfileImageUrl(object.getString("grouppic"));
                                                groupModel.setGroupName(object.getString("groupname"));
                                                groupModel.setGroupDescription(object.getString("groupdesc"));
                                                groupModel.setGroupAdminId(object.getString("groupadmin"));

                                                //check if the admin id coreesponds to the logged in user;

                                                if(Cts.getMeUserIdFromNickName(object.getString("groupadmin")).equals(chatDataUtils.getMyUserId())){
                                                        //if group is created by logged in user.
                                                        Log.d(TAG,"this group is created by me");
                                                        // The comparison uses the id returned by
                                                        // Cts.getMeUserIdFromNickName, not the raw
                                                        // groupadmin string.
                                                        groupModel.setIsThisGroupCreatedByMe(true);
                                                }
                                                else {
                                                        Log.d(TAG,"this group is some one elses group");
                                                        groupModel.setIsThisGroupCreatedByMe(false);
                                                }

                                                // The server time is converted to milliseconds and
                                                // stored as a string.
                                                groupModel.setCreatedAt(String.valueOf(ChatTimeUtils.getMillisecondsFromTime(object.getString("createdat"))));

                                                // The finally block closes the database even if
                                                // writing the group or its members throws partway
                                                // through.
                                                db.open();
                                                try {

                                                // The group is written first, then its members are
                                                // cleared and added again. If groupusers is missing
                                                // or malformed, the group stays stored with fewer
                                                // members or none.
                                                db.createOrUpdateGroup(groupModel);

                                                //remove all the members in this group and add as relevent
                                                db.removeAllMembersOfGroupWithId(object.getString("groupid"));

                                                //working on group members only

                                                JSONArray membersArray = object.getJSONArray("groupusers");

                                                // Each member row uses that member's own groupid
                                                // field, not the enclosing group's id.
                                                for(int j=0;j<membersArray.length();j++){
                                                        //get single member
                                                        JSONObject singleMember = membersArray.getJSONObject(j);

                                                        //adding to the db

                                                        db.addMemberToGroup(singleMember.getString("userid"), singleMember.getString("groupid"));


                                                }


                                                } finally {
                                                db.close();
                                                }

                                        } catch (Exception jsonExecp) {
                                                jsonExecp.printStackTrace();
                                        }
                                }

                                // Called only after every group has been processed, with the whole
                                // array as text.
                                onDataObtained(response.toString());
                        }
                }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError response) {

                            // The whole handler is wrapped so that an exception from the hook or
                            // the toast does not escape the listener.
                            try {
                                if (response != null) {
                                    onErrorObtained(response.networkResponse != null ? response.networkResponse.statusCode : 0, null);
                                }
                                Toast.makeText(context, "Could not retrive the latest groups list", Toast.LENGTH_LONG).show();
                                System.out.println("Group Api Error"+userData.getUserId());
                            }
                            catch (Exception execp){
                                execp.printStackTrace();
                            }
                        }
                }) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            HashMap<String, String> headers = new HashMap<String, String>();
                            System.out.println("Inside Headers of group=="+userData.getUserId());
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
}
