/*
 * Keeps a local SQLite cache of one-to-one and group chat messages, their file and case
 * attachments, and one combined list of users and groups, and turns those rows into the app's list
 * and thread models. Callers write JSON through addUsersAndGroupsToList, addSingleUserThreadToDb
 * and addGroupThreadToDb, which insert rows keyed on the remote ids or update rows already stored.
 * The read methods query the same tables and fill wrapper objects obtained from getInstance,
 * clearing each one before filling it. The database handle is shared state set only by open(), so
 * open() must run before any read or write, and close() releases it. Rows are read by column
 * position, so every reader depends on the column order in the CREATE TABLE strings, and a
 * DATABASE_VERSION change drops and rebuilds every table through the nested helper.
 */
package com.dorterex.android.database.chats;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorterex.android.models.collabd.DirectoryModel;
import com.dorterex.android.models.collabd.GroupModel;
import com.dorterex.android.models.collabd.chats.CaseFileModel;
import com.dorterex.android.models.collabd.chats.ChatListModel;
import com.dorterex.android.models.collabd.chats.ThreadModel;
import com.dorterex.android.utils.DateTimeConverters;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.utils.collabd.chats.ChatUtils;
import com.dorterex.android.wrapper.collabd.DirectoryModelWrapper;
import com.dorterex.android.wrapper.collabd.GroupModelsList;
import com.dorterex.android.wrapper.collabd.chats.ChatModelList;
import com.dorterex.android.wrapper.collabd.chats.ThreadModelList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one database handle per instance plus either an Activity or a Service. Methods that need
 * the signed-in user's id build a UserData from whichever of the two is set.
 */
public class ChatAdapter {

    public static final String TAG = "TAG";
    /**
     * Several constants share one string: gcid, icid and _id each name the same column in more
     * than one table, so the different names only mark which table a statement targets. Changing
     * one of these values renames that column in every table built with it.
     */
    public static final String GROUP_KEY_GCID = "gcid";
    public static final String GROUP_CASE_KEY_THREAD_GCID = "gcid";
    public static final String GROUP_FILE_KEY_THREAD_CASE_FILE_GCID = "gcid";
    public static final String GROUP_FILE_KEY_THREAD_GCID = "gcid";
    public static final String USER_GROUP_ID = "guid";
    public static final String KEY_USER_GROUP_ID = "_id";
    public static final String SINGLE_FILE_KEY_THREAD_ICID = "icid";
    public static final String SINGLE_KEY_ICID = "icid";
    public static final String SINGLE_FILE_KEY_THREAD_CASE_FILE_ICID = "icid";
    public static final String SINGLE_FILE_KEY_FILE_ID = "_id";
    private static final String SINGLE_FILE_KEY_FILEID = "fileid";
    private static final String DATABASE_NAME = "chats";
    private static final String SINGLE_FILE_KEY_FILE_URL = "fileurl";
    private static final String SINGLE_FILE_KEY_CASE_FILE_URL = "fileurl";
    private static final String SINGLE_FILE_KEY_CASE_FILEID = "fileid";
    public static final String SINGLE_FILE_KEY_CASE_FILE_ID = "_id";
    private static final String TABLE_SINGLE_THREAD_FILES = "single_thread_files";
    private static final String TABLE_SINGLE_THREADS = "single_threads";
    private static final String GROUP_NO_OF_USER = "noofusers";
    public static final String SINGLE_CASE_KEY_THREAD_ICID = "icid";
    private static final String SINGLE_CASE_KEY_DIAGNOSIS = "diagnosis";
    public static final String SINGLE_CASE_KEY_CASE_ID = "_id";
    private static final String SINGLE_CASE_KEY_DESCRIPTION = "description";
    private static final String SINGLE_CASE_KEY_SEX = "sex";
    private static final String SINGLE_CASE_KEY_AGE = "age";
    private static final String TABLE_SINGLE_THREAD_CASES = "single_thread_cases";
    public static final String SINGLE_FILE_KEY_THREAD_CASE_FILE_STATUS = "status";
    public static final String SINGLE_FILE_KEY_THREAD_CASE_FILE_POST_ID = "postid";
    private static final String TABLE_SINGLE_THREAD_CASE_FILES = "single_thread_case_files";
    public static final String SINGLE_CASE_KEY_THREAD_POST_ID = "postid";
    private static final String TABLE_GROUP_THREADS = "group_threads";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops all
     * nine tables with their data and recreates them empty.
     */
    private static final int DATABASE_VERSION = 23;
    private static final String SINGLE_KEY_GROUP_ID = "groupid";
    private static final String TABLE_GROUP_THREAD_CASES = "group_thread_cases";
    private static final String TABLE_GROUP_THREAD_FILES = "group_thread_files";
    private static final String TABLE_GROUP_THREAD_CASE_FILES = "group_thread_case_files";
    private static final String SINGLE_KEY_CHAT_RECEIVED = "received";
    private static final String TABLE_USER_GROUP_LIST = "user_group_list";
    private static final String SINGLE_KEY_CHAT_MESSAGE = "chatmessage";
    private static final String USER_GROUP_FULL_NAME = "name";
    private static final String USER_GROUP_PROFILE_PIC = "profilepic";
    private static final String USER_GROUP_HAS_CHAT = "haschat";
    private static final String SINGLE_KEY_SENDER_ID = "senderid";
    private static final String USER_GROUP_LAST_MESSAGE = "lastmessage";
    private static final String USER_GROUP_LAST_CHAT_AT = "lastChatAt";
    private static final String USER_GROUP_IS_GROUP = "isgroup";
    private static final String USER_GROUP_IS_LAST_RECEIVED = "islastreceived";
    public static final String SINGLE_KEY_THREAD_ID = "_id";
    private static final String SINGLE_KEY_ATTACH_STATUS = "attachstatus";
    private static final String SINGLE_KEY_RECEIVER_ID = "receiverid";
    private static final String SINGLE_KEY_TIME_POSTED = "timeposted";
    /**
     * One-to-one messages. Readers use these positions: 0 _id, 1 icid, 2 chatmessage, 3
     * attachstatus, 4 senderid, 5 receiverid, 6 timeposted, 7 received. Reordering or inserting a
     * column here shifts every getString and getInt index that reads this table.
     */
    private static final String SINGLE_THREAD_TABLE_CREATE =
            "create table if not exists " + TABLE_SINGLE_THREADS + " (" + SINGLE_KEY_THREAD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + SINGLE_KEY_ICID + " VARCHAR,"
                    + SINGLE_KEY_CHAT_MESSAGE + " VARCHAR,"
                    + SINGLE_KEY_ATTACH_STATUS + " VARCHAR,"
                    + SINGLE_KEY_SENDER_ID + " VARCHAR,"
                    + SINGLE_KEY_RECEIVER_ID + " VARCHAR,"
                    + SINGLE_KEY_TIME_POSTED + " datetime,"
                    + SINGLE_KEY_CHAT_RECEIVED + " VARCHAR);";
    /**
     * Group messages, with positions 0 _id, 1 gcid, 2 chatmessage, 3 attachstatus, 4 senderid, 5
     * groupid, 6 timeposted. There is no received column, so the group reader never sets a
     * received flag.
     */
    private static final String GROUP_THREAD_TABLE_CREATE =
            "create table if not exists " + TABLE_GROUP_THREADS + " (" + KEY_USER_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + GROUP_KEY_GCID + " VARCHAR,"
                    + SINGLE_KEY_CHAT_MESSAGE + " VARCHAR,"
                    + SINGLE_KEY_ATTACH_STATUS + " VARCHAR,"
                    + SINGLE_KEY_SENDER_ID + " VARCHAR,"
                    + SINGLE_KEY_GROUP_ID + " VARCHAR,"
                    + SINGLE_KEY_TIME_POSTED + " datetime);";
    /**
     * Case details for a group message, linked to group_threads by the gcid value rather than a
     * foreign key. Positions 2 age, 3 sex, 4 description, 5 postid, 6 diagnosis match the
     * one-to-one case table, so both readers use the same indexes.
     */
    private static final String GROUP_THREAD_CASE_TABLE_CREATE =
            "create table if not exists " + TABLE_GROUP_THREAD_CASES + " (" + SINGLE_CASE_KEY_CASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + GROUP_CASE_KEY_THREAD_GCID + " VARCHAR,"
                    + SINGLE_CASE_KEY_AGE + " VARCHAR,"
                    + SINGLE_CASE_KEY_SEX + " VARCHAR,"
                    + SINGLE_CASE_KEY_DESCRIPTION + " VARCHAR,"
                    + SINGLE_CASE_KEY_THREAD_POST_ID + " VARCHAR,"
                    + SINGLE_CASE_KEY_DIAGNOSIS + " VARCHAR);";
    /**
     * The single file attached to a group message, linked by gcid; positions 2 fileid and 3
     * fileurl.
     */
    private static final String GROUP_THREAD_FILE_TABLE_CREATE =
            "create table if not exists " + TABLE_GROUP_THREAD_FILES + " (" + KEY_USER_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + GROUP_FILE_KEY_THREAD_GCID + " VARCHAR,"
                    + SINGLE_FILE_KEY_FILEID + " VARCHAR,"
                    + SINGLE_FILE_KEY_FILE_URL + " VARCHAR);";
    /**
     * Files belonging to a case in a group message; positions 1 postid, 2 status, 3 fileid, 4
     * fileurl, with the gcid link last at position 5.
     */
    private static final String GROUP_THREAD_CASE_FILE_TABLE_CREATE =
            "create table if not exists " + TABLE_GROUP_THREAD_CASE_FILES + " (" + KEY_USER_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + SINGLE_FILE_KEY_THREAD_CASE_FILE_POST_ID + " VARCHAR,"
                    + SINGLE_FILE_KEY_THREAD_CASE_FILE_STATUS + " VARCHAR,"
                    + SINGLE_FILE_KEY_CASE_FILEID + " VARCHAR,"
                    + SINGLE_FILE_KEY_CASE_FILE_URL + " VARCHAR,"
                    + GROUP_FILE_KEY_THREAD_CASE_FILE_GCID + " VARCHAR);";
    /**
     * The single file attached to a one-to-one message, linked by icid, with the same layout as
     * the group file table.
     */
    private static final String SINGLE_THREAD_FILE_TABLE_CREATE =
            "create table if not exists " + TABLE_SINGLE_THREAD_FILES + " (" + KEY_USER_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + SINGLE_FILE_KEY_THREAD_ICID + " VARCHAR,"
                    + SINGLE_FILE_KEY_FILEID + " VARCHAR,"
                    + SINGLE_FILE_KEY_FILE_URL + " VARCHAR);";
    /**
     * Case files for one-to-one messages, laid out like the group variant with icid in place of
     * gcid.
     */
    private static final String SINGLE_THREAD_CASE_FILE_TABLE_CREATE =
            "create table if not exists " + TABLE_SINGLE_THREAD_CASE_FILES + " (" + KEY_USER_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + SINGLE_FILE_KEY_THREAD_CASE_FILE_POST_ID + " VARCHAR,"
                    + SINGLE_FILE_KEY_THREAD_CASE_FILE_STATUS + " VARCHAR,"
                    + SINGLE_FILE_KEY_CASE_FILEID + " VARCHAR,"
                    + SINGLE_FILE_KEY_CASE_FILE_URL + " VARCHAR,"
                    + SINGLE_FILE_KEY_THREAD_CASE_FILE_ICID + " VARCHAR);";
    /**
     * Case details for a one-to-one message, linked by icid.
     */
    private static final String SINGLE_THREAD_CASE_TABLE_CREATE =
            "create table if not exists " + TABLE_SINGLE_THREAD_CASES + " (" + SINGLE_CASE_KEY_CASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + SINGLE_CASE_KEY_THREAD_ICID + " VARCHAR,"
                    + SINGLE_CASE_KEY_AGE + " VARCHAR,"
                    + SINGLE_CASE_KEY_SEX + " VARCHAR,"
                    + SINGLE_CASE_KEY_DESCRIPTION + " VARCHAR,"
                    + SINGLE_CASE_KEY_THREAD_POST_ID + " VARCHAR,"
                    + SINGLE_CASE_KEY_DIAGNOSIS + " VARCHAR);";
    /**
     * Users and groups share this table and are told apart by isgroup holding the text 'true' or
     * 'false'. Positions: 0 _id, 1 guid, 2 name, 3 profilepic, 4 haschat, 5 noofusers, 6
     * lastChatAt, 7 isgroup, 8 lastmessage, 9 islastreceived. Flags are stored as text, so queries
     * compare against the literals 'true' and 'false'.
     */
    private static final String USER_GROUP_LIST_TABLE_CREATE =
            "create table if not exists " + TABLE_USER_GROUP_LIST + " (" + KEY_USER_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + USER_GROUP_ID + " VARCHAR,"
                    + USER_GROUP_FULL_NAME + " VARCHAR,"
                    + USER_GROUP_PROFILE_PIC + " VARCHAR,"
                    + USER_GROUP_HAS_CHAT + " VARCHAR,"
                    + GROUP_NO_OF_USER + " VARCHAR,"
                    + USER_GROUP_LAST_CHAT_AT + " datetime,"
                    + USER_GROUP_IS_GROUP + " VARCHAR,"
                    + USER_GROUP_LAST_MESSAGE + " VARCHAR,"
                    + USER_GROUP_IS_LAST_RECEIVED + " VARCHAR);";
    /**
     * Assigned only in open(); until then every query and write method dereferences null.
     */
    private SQLiteDatabase db;
    private final Context context;
    /**
     * Only one of activity and service is set, depending on the constructor. Methods test activity
     * for null to choose the UserData source and the ChatUtils token call.
     */
    private Activity activity;
    private DatabaseHelper DBHelper;
    private Service service;
    /**
     * Receives a chat token for each newly stored message; built from the same Activity or Service
     * as this adapter.
     */
    private ChatUtils chatUtils;

    /**
     * Constructor for UI code: the service field stays null, so UserData and ChatUtils come from
     * the Activity. The database is not opened here; call open() next.
     */
    public ChatAdapter(Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        chatUtils = new ChatUtils(activity);
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Constructor for background use: the activity field stays null, so every activity != null
     * test takes the Service branch.
     */
    public ChatAdapter(Context context, Service service) {
        this.context = context;
        this.service = service;
        DBHelper = new DatabaseHelper(this.context);
        chatUtils = new ChatUtils(service);
    }

    /**
     * Upserts each element of userData into user_group_list, matching its id field against guid.
     * Every element needs id, name, profilepic and haschat, plus lasttimeposted, lastmessage and
     * islastreceived when haschat is the text 'true', and noofusers when isgroup is true. A
     * missing key makes getString throw, which ends the loop and leaves earlier elements already
     * written. isgroup is unboxed, so a null argument throws at the first element.
     */
    public void addUsersAndGroupsToList(JSONArray userData, Boolean isgroup) throws Exception {
        for (int i = 0; i < userData.length(); i++) {
            JSONObject userss = userData.getJSONObject(i);
            // Update path for a guid already stored: guid and isgroup keep their stored values.
            // When haschat is not 'true' the last-message columns are not in the values, so
            // earlier values remain; a user updated with haschat 'false' keeps its previous
            // lastChatAt and lastmessage.
            if (checkIsDataAlreadyInDBorNot(TABLE_USER_GROUP_LIST, "guid", userss.getString("id"))) {
                ContentValues single_message = new ContentValues();
                single_message.put(USER_GROUP_FULL_NAME, userss.getString("name"));
                single_message.put(USER_GROUP_PROFILE_PIC, userss.getString("profilepic"));
                single_message.put(USER_GROUP_HAS_CHAT, userss.getString("haschat"));
                if (userss.getString("haschat").equals("true")) {
                    // getAllChatList orders by this column as text, so the value from
                    // getSqliteFormat has to sort in time order.
                    single_message.put(USER_GROUP_LAST_CHAT_AT, DateTimeConverters.getSqliteFormat(userss.getString("lasttimeposted")));
                    single_message.put(USER_GROUP_LAST_MESSAGE, userss.getString("lastmessage"));
                    single_message.put(USER_GROUP_IS_LAST_RECEIVED, userss.getString("islastreceived"));
                }
                // Group rows also refresh their member count; user rows never write noofusers.
                if (isgroup) {
                    single_message.put(GROUP_NO_OF_USER, userss.getString("noofusers"));
                }
                db.update(TABLE_USER_GROUP_LIST, single_message, USER_GROUP_ID + "=?", new String[]{userss.getString("id")});
                Log.i(TAG, "user with id updated " + userss.getString("id"));
            } else {
                // Insert path: the id becomes guid and _id is assigned by AUTOINCREMENT.
                ContentValues single_message = new ContentValues();
                single_message.put(USER_GROUP_ID, userss.getString("id"));
                single_message.put(USER_GROUP_FULL_NAME, userss.getString("name"));
                single_message.put(USER_GROUP_PROFILE_PIC, userss.getString("profilepic"));
                single_message.put(USER_GROUP_HAS_CHAT, userss.getString("haschat"));
                if (userss.getString("haschat").equals("true")) {
                    single_message.put(USER_GROUP_LAST_CHAT_AT, DateTimeConverters.getSqliteFormat(userss.getString("lasttimeposted")));
                    single_message.put(USER_GROUP_LAST_MESSAGE, userss.getString("lastmessage"));
                    single_message.put(USER_GROUP_IS_LAST_RECEIVED, userss.getString("islastreceived"));
                }
                // isgroup is written only on insert, as the text that getEntireList,
                // getDirectoryList and getGroupList filter on.
                if (isgroup) {
                    single_message.put(USER_GROUP_IS_GROUP, "true");
                    single_message.put(GROUP_NO_OF_USER, userss.getString("noofusers"));
                } else {
                    single_message.put(USER_GROUP_IS_GROUP, "false");
                }
                db.insert(TABLE_USER_GROUP_LIST, null, single_message);
                Log.i(TAG, "user with id created " + userss.getString("id"));
            }
        }
    }

    /**
     * Returns the chatmessage at position 2 of the newest one-to-one message where id is the
     * sender or the receiver, or an empty string when there is none. Example: messages involving
     * id 7 posted at 10:00 and 10:05 give the 10:05 text, because of ORDER BY timeposted DESC
     * LIMIT 1.
     */
    private String getLastComment(String id) {
        String countQuery = "SELECT  * FROM " + TABLE_SINGLE_THREADS + " WHERE " + SINGLE_KEY_RECEIVER_ID + " = ? OR " + SINGLE_KEY_SENDER_ID + " = ? ORDER BY " + SINGLE_KEY_TIME_POSTED + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(id), String.valueOf(id)});
        String comment = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.i(TAG, "data " + cursor.getString(2));
            comment = cursor.getString(2);
        }
        cursor.close();
        return comment;
    }

    /**
     * Group counterpart of getLastComment, matching on groupid; returns an empty string when the
     * group has no messages.
     */
    private String getLastCommentOfGroup(String id) {
        String countQuery = "SELECT  * FROM " + TABLE_GROUP_THREADS + " WHERE " + SINGLE_KEY_GROUP_ID + " = ? ORDER BY " + SINGLE_KEY_TIME_POSTED + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(id)});
        String comment = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.i(TAG, "data " + cursor.getString(2));
            comment = cursor.getString(2);
        }
        return comment;
    }

    /**
     * Builds the chat screen list from user_group_list rows whose haschat is 'true', newest
     * lastChatAt first. Users and groups go into one list; isgroup at position 7 decides whether
     * the member count at position 5 is also copied. A null isgroup parses as false, so that row
     * is treated as a user.
     */
    public ChatModelList getAllChatList() {
        String selectQuery = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_HAS_CHAT + " = 'true' ORDER BY " + USER_GROUP_LAST_CHAT_AT + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The object comes from getInstance and is cleared before filling, so contents from an
        // earlier fill of that object are dropped.
        ChatModelList mList = ChatModelList.getInstance();
        mList.clearList();
        Log.i(TAG, "user and group count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            Log.i(TAG, "users or groups found");
            if (cursor.moveToFirst()) {
                do {
                    ChatListModel model = new ChatListModel();
                    model.setId(cursor.getString(1));
                    model.setTitle(cursor.getString(2));
                    model.setProfileLink(cursor.getString(3));
                    model.setLastCommentAt(cursor.getString(6));
                    // Boolean.parseBoolean is true only for the text 'true', ignoring case; any
                    // other value, including null, gives false.
                    model.setIsGroup(Boolean.parseBoolean(cursor.getString(7)));
                    if (model.getIsGroup()) {
                        model.setNoOfUsers(cursor.getString(5));
                        model.setLastComment(cursor.getString(8));
                        model.setIsReceived(Boolean.parseBoolean(cursor.getString(9)));
                    } else {
                        model.setLastComment(cursor.getString(8));
                        model.setIsReceived(Boolean.parseBoolean(cursor.getString(9)));
                    }
                    mList.setChatListDataToModel(model);
                } while (cursor.moveToNext());
            }
        }
        // A failure while closing is only printed, and the filled list is still returned.
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Lists every non-group user except the signed-in one, each with its latest one-to-one message
     * from getLastComment. That adds one query per user, so the cost grows with the number of
     * users. Unlike getAllChatList it ignores haschat and sets no order.
     */
    public ChatModelList getEntireList() {
        UserData userData;
        // UserData comes from the Activity when one is set, otherwise from the Service; each
        // method that needs the current user's id repeats this choice.
        if (activity != null) {
            userData = new UserData(activity);
        } else {
            userData = new UserData(service);
        }
        String selectQuery = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_IS_GROUP + " = 'false'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        ChatModelList mList = ChatModelList.getInstance();
        mList.clearList();
        Log.i(TAG, "user count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            Log.i(TAG, "users found");
            if (cursor.moveToFirst()) {
                do {
                    // The current user's own row is skipped by comparing guid at position 1 with
                    // the id from UserData.
                    if (!userData.getUserId().equals(cursor.getString(1))) {
                        ChatListModel model = new ChatListModel();
                        model.setId(cursor.getString(1));
                        model.setProfileLink(cursor.getString(3));
                        model.setTitle(cursor.getString(2));
                        model.setLastComment(getLastComment(cursor.getString(1)));
                        model.setIsGroup(false);
                        mList.setChatListDataToModel(model);
                    }
                } while (cursor.moveToNext());
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Fills the directory wrapper with every non-group user except the current one, copying guid,
     * name, picture and a designation value by column position into a DirectoryModel for each row.
     */
    public DirectoryModelWrapper getDirectoryList() {
        UserData userData;
        if (activity != null) {
            userData = new UserData(activity);
        } else {
            userData = new UserData(service);
        }
        String selectQuery = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_IS_GROUP + " = 'false'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The wrapper comes from getInstance and is cleared first, so one filtered or unfiltered
        // result replaces the other.
        DirectoryModelWrapper mList = DirectoryModelWrapper.getInstance();
        mList.clearList();
        Log.i(TAG, "directory count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            Log.i(TAG, "dricetory found");
            if (cursor.moveToFirst()) {
                do {
                    if (!userData.getUserId().equals(cursor.getString(1))) {
                        DirectoryModel model = new DirectoryModel();
                        model.setUserId(cursor.getString(1));
                        model.setUserName(cursor.getString(2));
                        model.setUserPic(cursor.getString(3));
                        model.setDesignation(cursor.getString(10));
                        mList.addDataToPojoFromModel(model);
                    }
                } while (cursor.moveToNext());
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Same as getDirectoryList but keeps only users whose name contains text, and sets no
     * designation. The argument is wrapped in % for LIKE, so 'ann' matches 'Joanne'. SQLite's LIKE
     * ignores ASCII case by default, and a % or _ inside text acts as a wildcard. An empty text
     * gives '%%', which matches every non-null name.
     */
    public DirectoryModelWrapper getDirectoryListFiltered(String text) {
        UserData userData;
        if (activity != null) {
            userData = new UserData(activity);
        } else {
            userData = new UserData(service);
        }
        String selectQuery = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_IS_GROUP + " = 'false' AND " + USER_GROUP_FULL_NAME + " LIKE ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + text + "%"});
        DirectoryModelWrapper mList = DirectoryModelWrapper.getInstance();
        mList.clearList();
        Log.i(TAG, "directory count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            Log.i(TAG, "dricetory found");
            if (cursor.moveToFirst()) {
                do {
                    if (!userData.getUserId().equals(cursor.getString(1))) {
                        DirectoryModel model = new DirectoryModel();
                        model.setUserId(cursor.getString(1));
                        model.setUserName(cursor.getString(2));
                        model.setUserPic(cursor.getString(3));
                        mList.addDataToPojoFromModel(model);
                    }
                } while (cursor.moveToNext());
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Lists every group row in user_group_list with its name, picture and member count.
     */
    public GroupModelsList getGroupList() {
        if (activity != null) {
            new UserData(activity);
        } else {
            new UserData(service);
        }
        String selectQuery = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_IS_GROUP + " = 'true'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        GroupModelsList mList = GroupModelsList.getInstance();
        mList.clearList();
        Log.i(TAG, "user count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            Log.i(TAG, "users found");
            if (cursor.moveToFirst()) {
                do {
                    GroupModel model = new GroupModel();
                    // guid is stored as text but read with getInt, so SQLite converts it; a stored
                    // '42' becomes 42.
                    model.setGroupId(cursor.getInt(1));
                    model.setGroupName(cursor.getString(2));
                    model.setGroupPic(cursor.getString(3));
                    model.setNoOfUsers(cursor.getString(5));
                    mList.addGroupDataToPojoFromModel(model);
                } while (cursor.moveToNext());
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * return true if present already
     */
    private boolean checkIsDataAlreadyInDBorNot(String TableName, String dbfield, String fieldValue) {

        Boolean isDataAvailable = false;
        // The column name is joined into the SQL while the value is bound as a parameter, so
        // dbfield must be a column name; the callers here pass names defined in this class.
        String Query = "Select * from " + TableName + " where " + dbfield + " = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(Query, new String[]{String.valueOf(fieldValue)});
            // Any number of matches counts as present, so duplicate rows also give true.
            if (cursor.getCount() <= 0) {
                isDataAvailable = false;
            } else {
                isDataAvailable = true;
            }
        } finally {
            cursor.close();
        }

        return isDataAvailable;
    }

    /**
     * Deletes the one-to-one message rows whose icid matches and reports whether at least one was
     * removed. Only single_threads is touched; rows in the attachment tables with the same icid
     * stay.
     */
    public Boolean removeChatThreadItem(String id) {
        return db.delete(TABLE_SINGLE_THREADS, SINGLE_KEY_ICID + "=?", new String[]{String.valueOf(id)}) > 0;
    }


    // Thread types: case 0 (sent) / 1 (received), text 2 / 4, file 3 / 5.
    public ThreadModel fetchCommentThreadFromSingleChat(String threadId, String userId) {
        // Builds one ThreadModel for the one-to-one message whose icid is threadId; userId selects
        // the profile row whose picture and name are shown. When no message matches, the model is
        // returned without any fields set.
        ThreadModel model = new ThreadModel();
        UserData userData;
        if (activity != null) {
            userData = new UserData(activity);
        } else {
            userData = new UserData(service);
        }
        String countQuery = "SELECT  * FROM " + TABLE_SINGLE_THREADS + " WHERE " + SINGLE_KEY_ICID + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(threadId)});
        Log.i(TAG, "data " + cursor.getCount());
        // Only the first matching row is read; addSingleUserThreadToDb inserts an icid only when
        // it is not already stored.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            model.setIcid(cursor.getString(1));
            try {
                // The received flag comes from the text at position 7.
                model.setIsReceived(Boolean.parseBoolean(cursor.getString(7)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If userId has no non-group row, moveToFirst fails and getString throws; the finally
            // still closes the cursor, the outer catch prints the exception, and the model simply
            // has no picture or name.
            try {
                String profileImageQ = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_ID + " = ?" + " AND " + USER_GROUP_IS_GROUP + " = 'false'";
                Cursor cursorProfile = db.rawQuery(profileImageQ, new String[]{String.valueOf(userId)});
                try {
                    cursorProfile.moveToFirst();
                    model.setProfileImage(cursorProfile.getString(3));
                    model.setOwnerName(cursorProfile.getString(2));
                } finally {
                    cursorProfile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            model.setChatMessage(cursor.getString(2));
            model.setTimeposted(cursor.getString(6));
            // attachstatus at position 3 selects the kind: 0 plain text, 1 single file, 2 case.
            // The sender id at position 4 compared with the current user picks the sent or
            // received variant. Example: attachstatus 1 sent by the current user gives type 3, and
            // from anyone else type 5. Any other attachstatus leaves setType uncalled.
            if (cursor.getInt(3) == 0) {
                if (cursor.getString(4).equals(userData.getUserId())) {
                    model.setType(2);
                } else {
                    model.setType(4);
                }
            } else if (cursor.getInt(3) == 1) {
                // The file is looked up by the message's icid; only the first file row is read,
                // and with none the file fields stay unset.
                String cursorFiles = "SELECT  * FROM " + TABLE_SINGLE_THREAD_FILES + " WHERE " + SINGLE_FILE_KEY_THREAD_ICID + " = ?";
                Cursor modelsFiles = db.rawQuery(cursorFiles, new String[]{String.valueOf(cursor.getString(1))});
                if (modelsFiles.getCount() > 0) {
                    modelsFiles.moveToFirst();
                    model.setFileid(modelsFiles.getInt(2));
                    model.setFileurl(modelsFiles.getString(3));
                }
                modelsFiles.close();
                if (cursor.getString(4).equals(userData.getUserId())) {
                    model.setType(3);
                } else {
                    model.setType(5);
                }
            } else if (cursor.getInt(3) == 2) {
                // A case message needs a row in single_thread_cases for its icid; with none, the
                // getInt calls after moveToFirst throw and the exception leaves this method.
                String cursorCases = "SELECT  * FROM " + TABLE_SINGLE_THREAD_CASES + " WHERE " + SINGLE_CASE_KEY_THREAD_ICID + " = ?";
                Cursor modelsCases = db.rawQuery(cursorCases, new String[]{String.valueOf(cursor.getString(1))});
                modelsCases.moveToFirst();
                model.setType(1);
                if (cursor.getString(4).equals(userData.getUserId())) {
                    model.setType(0);
                } else {
                    model.setType(1);
                }
                // Age and postid are stored as VARCHAR and read back with getInt, so SQLite
                // converts the text to a number.
                model.setAge(modelsCases.getInt(2));
                model.setSex(modelsCases.getString(3));
                model.setDescription(modelsCases.getString(4));
                model.setPostid(modelsCases.getInt(5));
                model.setDiagnosis(modelsCases.getString(6));
                modelsCases.close();
                String cursorFilesForCase = "SELECT  * FROM " + TABLE_SINGLE_THREAD_CASE_FILES + " WHERE " + SINGLE_FILE_KEY_THREAD_CASE_FILE_ICID + " = ?";
                Cursor modelFilesForCases = db.rawQuery(cursorFilesForCase, new String[]{String.valueOf(cursor.getString(1))});
                Log.i(TAG, "files for case count " + modelFilesForCases.getCount());
                if (modelFilesForCases.getCount() > 0) {
                    modelFilesForCases.moveToFirst();
                    // The case's file list is cleared only when files exist, then refilled with
                    // one CaseFileModel per row.
                    model.clearFilesForCase();
                    do {
                        CaseFileModel model1 = new CaseFileModel();
                        // Case file positions: 1 postid, 2 status, 3 fileid, 4 fileurl.
                        model1.setPostid(modelFilesForCases.getInt(1));
                        model1.setStatus(modelFilesForCases.getString(2));
                        model1.setFileid(modelFilesForCases.getInt(3));
                        model1.setFileurl(modelFilesForCases.getString(4));
                        model.addFilesToCase(model1);
                        Log.i(TAG, "adding file for case");
                    } while (modelFilesForCases.moveToNext());
                }
                modelFilesForCases.close();
            }
        }
        cursor.close();

        return model;
    }

    // Loads every message exchanged with the given user, typed as in fetchCommentThreadFromSingleChat.
    public ThreadModelList fetchThreadForSingleUser(String recieverId) {
        Log.i(TAG, "userdata " + recieverId);
        UserData userData;
        if (activity != null) {
            userData = new UserData(activity);
        } else {
            userData = new UserData(service);
        }
        // The list from getInstance is cleared and refilled with one ThreadModel per message whose
        // sender or receiver is recieverId; with no rows it is returned empty.
        ThreadModelList mList = ThreadModelList.getInstance();
        mList.clearList();
        String countQuery = "SELECT  * FROM " + TABLE_SINGLE_THREADS + " WHERE " + SINGLE_KEY_RECEIVER_ID + " = ? OR " + SINGLE_KEY_SENDER_ID + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(recieverId), String.valueOf(recieverId)});
        Log.i(TAG, "data " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ThreadModel model = new ThreadModel();
                // Each row is decoded exactly as in fetchCommentThreadFromSingleChat; here every
                // matching row is added, not just the first.
                model.setIcid(cursor.getString(1));
                try {
                    model.setIsReceived(Boolean.parseBoolean(cursor.getString(7)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String profileImageQ = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_ID + " = ?" + " AND " + USER_GROUP_IS_GROUP + " = 'false'";
                    // The profile lookup uses recieverId for every message, so all models carry
                    // that user's picture and name, including messages the current user sent; it
                    // runs one query per message.
                    Cursor cursorProfile = db.rawQuery(profileImageQ, new String[]{String.valueOf(recieverId)});
                    try {
                        cursorProfile.moveToFirst();
                        model.setProfileImage(cursorProfile.getString(3));
                        model.setOwnerName(cursorProfile.getString(2));
                    } finally {
                        cursorProfile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                model.setChatMessage(cursor.getString(2));
                model.setTimeposted(cursor.getString(6));
                if (cursor.getInt(3) == 0) {
                    if (cursor.getString(4).equals(userData.getUserId())) {
                        model.setType(2);
                    } else {
                        model.setType(4);
                    }
                } else if (cursor.getInt(3) == 1) {
                    String cursorFiles = "SELECT  * FROM " + TABLE_SINGLE_THREAD_FILES + " WHERE " + SINGLE_FILE_KEY_THREAD_ICID + " = ?";
                    Cursor modelsFiles = db.rawQuery(cursorFiles, new String[]{String.valueOf(cursor.getString(1))});
                    if (modelsFiles.getCount() > 0) {
                        modelsFiles.moveToFirst();
                        model.setFileid(modelsFiles.getInt(2));
                        model.setFileurl(modelsFiles.getString(3));
                    }
                    modelsFiles.close();
                    if (cursor.getString(4).equals(userData.getUserId())) {
                        model.setType(3);
                    } else {
                        model.setType(5);
                    }
                } else if (cursor.getInt(3) == 2) {
                    String cursorCases = "SELECT  * FROM " + TABLE_SINGLE_THREAD_CASES + " WHERE " + SINGLE_CASE_KEY_THREAD_ICID + " = ?";
                    Cursor modelsCases = db.rawQuery(cursorCases, new String[]{String.valueOf(cursor.getString(1))});
                    modelsCases.moveToFirst();
                    model.setType(1);
                    if (cursor.getString(4).equals(userData.getUserId())) {
                        model.setType(0);
                    } else {
                        model.setType(1);
                    }
                    model.setAge(modelsCases.getInt(2));
                    model.setSex(modelsCases.getString(3));
                    model.setDescription(modelsCases.getString(4));
                    model.setPostid(modelsCases.getInt(5));
                    model.setDiagnosis(modelsCases.getString(6));
                    modelsCases.close();
                    String cursorFilesForCase = "SELECT  * FROM " + TABLE_SINGLE_THREAD_CASE_FILES + " WHERE " + SINGLE_FILE_KEY_THREAD_CASE_FILE_ICID + " = ?";
                    Cursor modelFilesForCases = db.rawQuery(cursorFilesForCase, new String[]{String.valueOf(cursor.getString(1))});
                    Log.i(TAG, "files for case count " + modelFilesForCases.getCount());
                    if (modelFilesForCases.getCount() > 0) {
                        modelFilesForCases.moveToFirst();
                        model.clearFilesForCase();
                        do {
                            CaseFileModel model1 = new CaseFileModel();
                            model1.setPostid(modelFilesForCases.getInt(1));
                            model1.setStatus(modelFilesForCases.getString(2));
                            model1.setFileid(modelFilesForCases.getInt(3));
                            model1.setFileurl(modelFilesForCases.getString(4));
                            model.addFilesToCase(model1);
                            Log.i(TAG, "adding file for case");
                        } while (modelFilesForCases.moveToNext());
                    }
                    modelFilesForCases.close();
                }
                // Models are added in the order the cursor returns rows, after their attachments
                // are resolved.
                mList.addDataToPojo(model);
            } while (cursor.moveToNext());
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Returns the name stored for guid userId, whether a user or a group. With no match
     * moveToFirst returns false and getString throws; the finally closes the cursor before the
     * exception leaves.
     */
    public String fetchNameFromId(String userId) {
        String profileImageQ = "SELECT  name FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_ID + " = ?";
        Cursor cursorProfile = db.rawQuery(profileImageQ, new String[]{String.valueOf(userId)});
        try {
            cursorProfile.moveToFirst();
            return cursorProfile.getString(0);
        } finally {
            cursorProfile.close();
        }
    }

    // Loads every message of the given group, typed as in fetchCommentThreadFromSingleChat.
    public ThreadModelList fetchThreadForGroup(String groupId) {
        Log.i(TAG, "userdata " + groupId);
        UserData userData;
        if (activity != null) {
            userData = new UserData(activity);
        } else {
            userData = new UserData(service);
        }
        // The shared thread list is cleared and refilled with one model per message of groupId, or
        // left empty when the group has none.
        ThreadModelList mList = ThreadModelList.getInstance();
        mList.clearList();
        String countQuery = "SELECT  * FROM " + TABLE_GROUP_THREADS + " WHERE " + SINGLE_KEY_GROUP_ID + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(groupId)});
        Log.i(TAG, "data " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ThreadModel model = new ThreadModel();
                // The gcid at position 1 goes through setIcid, so group and one-to-one models
                // expose their message id through the same field.
                model.setIcid(cursor.getString(1));
                try {
                    String profileImageQ = "SELECT  * FROM " + TABLE_USER_GROUP_LIST + " WHERE " + USER_GROUP_ID + " = ?" + " AND " + USER_GROUP_IS_GROUP + " = 'false'";
                    // Here the profile is looked up by each message's sender at position 4, so
                    // every message shows its own author; a sender without a user row leaves
                    // picture and name unset. group_threads has no received column, so
                    // setIsReceived is never called.
                    Cursor cursorProfile = db.rawQuery(profileImageQ, new String[]{String.valueOf(cursor.getString(4))});
                    try {
                        cursorProfile.moveToFirst();
                        model.setProfileImage(cursorProfile.getString(3));
                        model.setOwnerName(cursorProfile.getString(2));
                    } finally {
                        cursorProfile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                model.setChatMessage(cursor.getString(2));
                model.setTimeposted(cursor.getString(6));
                // Type rules match the one-to-one readers, while attachments come from the group
                // tables, matched by gcid.
                if (cursor.getInt(3) == 0) {
                    if (cursor.getString(4).equals(userData.getUserId())) {
                        model.setType(2);
                    } else {
                        model.setType(4);
                    }
                } else if (cursor.getInt(3) == 1) {
                    String cursorFiles = "SELECT  * FROM " + TABLE_GROUP_THREAD_FILES + " WHERE " + GROUP_FILE_KEY_THREAD_GCID + " = ?";
                    Cursor modelsFiles = db.rawQuery(cursorFiles, new String[]{String.valueOf(cursor.getString(1))});
                    if (modelsFiles.getCount() > 0) {
                        modelsFiles.moveToFirst();
                        model.setFileid(modelsFiles.getInt(2));
                        model.setFileurl(modelsFiles.getString(3));
                    }
                    modelsFiles.close();
                    if (cursor.getString(4).equals(userData.getUserId())) {
                        model.setType(3);
                    } else {
                        model.setType(5);
                    }
                } else if (cursor.getInt(3) == 2) {
                    // A group case message needs a row in group_thread_cases for its gcid; with
                    // none, the reads after moveToFirst throw out of this method.
                    String cursorCases = "SELECT  * FROM " + TABLE_GROUP_THREAD_CASES + " WHERE " + GROUP_CASE_KEY_THREAD_GCID + " = ?";
                    Cursor modelsCases = db.rawQuery(cursorCases, new String[]{String.valueOf(cursor.getString(1))});
                    modelsCases.moveToFirst();
                    model.setType(1);
                    if (cursor.getString(4).equals(userData.getUserId())) {
                        model.setType(0);
                    } else {
                        model.setType(1);
                    }
                    model.setAge(modelsCases.getInt(2));
                    model.setSex(modelsCases.getString(3));
                    model.setDescription(modelsCases.getString(4));
                    model.setPostid(modelsCases.getInt(5));
                    model.setDiagnosis(modelsCases.getString(6));
                    modelsCases.close();
                    String cursorFilesForCase = "SELECT  * FROM " + TABLE_GROUP_THREAD_CASE_FILES + " WHERE " + GROUP_FILE_KEY_THREAD_CASE_FILE_GCID + " = ?";
                    Cursor modelFilesForCases = db.rawQuery(cursorFilesForCase, new String[]{String.valueOf(cursor.getString(1))});
                    Log.i(TAG, "files for case count " + modelFilesForCases.getCount());
                    if (modelFilesForCases.getCount() > 0) {
                        modelFilesForCases.moveToFirst();
                        model.clearFilesForCase();
                        do {
                            CaseFileModel model1 = new CaseFileModel();
                            model1.setPostid(modelFilesForCases.getInt(1));
                            model1.setStatus(modelFilesForCases.getString(2));
                            model1.setFileid(modelFilesForCases.getInt(3));
                            model1.setFileurl(modelFilesForCases.getString(4));
                            model.addFilesToCase(model1);
                            Log.i(TAG, "adding file for case");
                        } while (modelFilesForCases.moveToNext());
                    }
                    modelFilesForCases.close();
                }
                // One model is added per group message in cursor order.
                mList.addDataToPojo(model);
            } while (cursor.moveToNext());
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Stores one one-to-one message from its JSON form. A new icid is registered with ChatUtils,
     * inserted into single_threads, and given file or case rows according to attachstatus; an icid
     * already stored only has its received column updated. Returns the new row id for an insert
     * (SQLiteDatabase.insert gives -1 when it fails) and 0 when the message already existed.
     */
    public long addSingleUserThreadToDb(JSONObject object) throws Exception {
        long id = 0;
        if (!checkIsDataAlreadyInDBorNot(TABLE_SINGLE_THREADS, SINGLE_KEY_ICID, object.getString("icid"))) {
            // Token registration uses the Activity or Service variant of ChatUtils; a failure is
            // printed and the message is still stored.
            try {
                if (activity != null) {
                    chatUtils.setUserChatToken(object.getString("icid"));
                } else {
                    chatUtils.setUserChatTokenInService(object.getString("icid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ContentValues single_message = new ContentValues();
            single_message.put(SINGLE_KEY_ICID, object.getString("icid"));
            single_message.put(SINGLE_KEY_CHAT_RECEIVED, object.getString("received"));
            single_message.put(SINGLE_KEY_CHAT_MESSAGE, object.getString("chatmessage"));
            single_message.put(SINGLE_KEY_ATTACH_STATUS, object.getString("attachstatus"));
            single_message.put(SINGLE_KEY_SENDER_ID, object.getString("senderid"));
            single_message.put(SINGLE_KEY_RECEIVER_ID, object.getString("receiverid"));
            Log.i(TAG, "time posted " + object.getString("timeposted") + " " + DateTimeConverters.getSqliteFormat(object.getString("timeposted")));
            // timeposted goes through the same getSqliteFormat conversion as lastChatAt, and
            // getLastComment orders by this column.
            single_message.put(SINGLE_KEY_TIME_POSTED, DateTimeConverters.getSqliteFormat(object.getString("timeposted")));
            id = db.insert(TABLE_SINGLE_THREADS, null, single_message);
            Log.i(TAG, "burned " + object.getString("icid"));
            // attachstatus is read again with getInt, so it must be a number or numeric text in
            // the JSON, or getInt throws after the message row is already inserted. 1 adds one
            // file row, 2 adds a case plus its files, other values add nothing.
            if (object.getInt("attachstatus") == 1) {
                ContentValues single_message1 = new ContentValues();
                JSONObject files = object.getJSONObject("file");
                single_message1.put(SINGLE_FILE_KEY_THREAD_ICID, object.getString("icid"));
                single_message1.put(SINGLE_FILE_KEY_FILEID, files.getString("fileid"));
                single_message1.put(SINGLE_FILE_KEY_FILE_URL, files.getString("fileurl"));
                db.insert(TABLE_SINGLE_THREAD_FILES, null, single_message1);
                Log.i(TAG, "burned file " + files.getString("fileid"));
            }
            if (object.getInt("attachstatus") == 2) {
                ContentValues single_message1 = new ContentValues();
                JSONObject cases = object.getJSONObject("cases");
                // The case row links back through the icid column; SINGLE_FILE_KEY_THREAD_ICID
                // holds the same text as SINGLE_CASE_KEY_THREAD_ICID.
                single_message1.put(SINGLE_FILE_KEY_THREAD_ICID, object.getString("icid"));
                single_message1.put(SINGLE_CASE_KEY_AGE, cases.getString("age"));
                single_message1.put(SINGLE_CASE_KEY_SEX, cases.getString("sex"));
                single_message1.put(SINGLE_CASE_KEY_DESCRIPTION, cases.getString("description"));
                single_message1.put(SINGLE_CASE_KEY_DIAGNOSIS, cases.getString("diagnosis"));
                single_message1.put(SINGLE_CASE_KEY_THREAD_POST_ID, cases.getString("postid"));
                db.insert(TABLE_SINGLE_THREAD_CASES, null, single_message1);
                Log.i(TAG, "burned case " + cases.getString("description"));
                // org.json's getString returns the text 'null' for a JSON null, so this skips a
                // null fileslist; a missing key throws instead.
                if (!cases.getString("fileslist").equals("null")) {
                    JSONArray files = cases.getJSONArray("fileslist");
                    for (int j = 0; j < files.length(); j++) {
                        ContentValues singleFile = new ContentValues();
                        JSONObject singleFileGot = files.getJSONObject(j);
                        // Each case file carries the message's icid so the readers can find it
                        // with the same key as the case row.
                        singleFile.put(SINGLE_FILE_KEY_THREAD_CASE_FILE_ICID, object.getString("icid"));
                        singleFile.put(SINGLE_FILE_KEY_THREAD_CASE_FILE_POST_ID, singleFileGot.getString("postid"));
                        singleFile.put(SINGLE_FILE_KEY_THREAD_CASE_FILE_STATUS, singleFileGot.getString("status"));
                        singleFile.put(SINGLE_FILE_KEY_CASE_FILEID, singleFileGot.getString("fileid"));
                        singleFile.put(SINGLE_FILE_KEY_CASE_FILE_URL, singleFileGot.getString("fileurl"));
                        db.insert(TABLE_SINGLE_THREAD_CASE_FILES, null, singleFile);
                        Log.i(TAG, "burned case file " + singleFileGot.getString("fileid"));
                    }
                }
            }
        } else {
            // Existing message: only the received column is overwritten; text, time and
            // attachments stay as first stored, and 0 is returned.
            ContentValues single_message = new ContentValues();
            Log.i(TAG, "chat status updation " + object.getString("received") + " " + object.getString("icid"));
            single_message.put(SINGLE_KEY_CHAT_RECEIVED, object.getString("received"));
            db.update(TABLE_SINGLE_THREADS, single_message, SINGLE_KEY_ICID + "=?", new String[]{object.getString("icid")});
        }
        return id;
    }

    /**
     * Group counterpart of addSingleUserThreadToDb, keyed on gcid. A gcid already stored is left
     * untouched and 0 is returned. A new one always registers through the Service variant of
     * ChatUtils, whichever constructor built the adapter, and a failure there propagates because
     * that call is not wrapped.
     */
    public long addGroupThreadToDb(JSONObject object) throws Exception {
        long id = 0;
        if (!checkIsDataAlreadyInDBorNot(TABLE_GROUP_THREADS, GROUP_KEY_GCID, object.getString("gcid"))) {
            chatUtils.setGroupChatTokenInService(object.getString("gcid"));
            ContentValues single_message = new ContentValues();
            single_message.put(GROUP_KEY_GCID, object.getString("gcid"));
            single_message.put(SINGLE_KEY_CHAT_MESSAGE, object.getString("chatmessage"));
            single_message.put(SINGLE_KEY_ATTACH_STATUS, object.getString("attachstatus"));
            single_message.put(SINGLE_KEY_SENDER_ID, object.getString("senderid"));
            single_message.put(SINGLE_KEY_GROUP_ID, object.getString("groupid"));
            single_message.put(SINGLE_KEY_TIME_POSTED, DateTimeConverters.getSqliteFormat(object.getString("timeposted")));
            id = db.insert(TABLE_GROUP_THREADS, null, single_message);
            Log.i(TAG, "burned " + object.getString("gcid"));
            if (object.getInt("attachstatus") == 1) {
                ContentValues single_message1 = new ContentValues();
                JSONObject files = object.getJSONObject("file");
                // GROUP_FILE_KEY_THREAD_CASE_FILE_GCID holds the same 'gcid' text as the file
                // table's link column, so this row is found by the group reader's gcid lookup.
                single_message1.put(GROUP_FILE_KEY_THREAD_CASE_FILE_GCID, object.getString("gcid"));
                single_message1.put(SINGLE_FILE_KEY_FILEID, files.getString("fileid"));
                single_message1.put(SINGLE_FILE_KEY_FILE_URL, files.getString("fileurl"));
                db.insert(TABLE_GROUP_THREAD_FILES, null, single_message1);
                Log.i(TAG, "burned file " + files.getString("fileid"));
            }
            // A case adds one row to group_thread_cases and one row per entry of fileslist to
            // group_thread_case_files, all carrying the message's gcid.
            if (object.getInt("attachstatus") == 2) {
                ContentValues single_message1 = new ContentValues();
                JSONObject cases = object.getJSONObject("cases");
                single_message1.put(GROUP_FILE_KEY_THREAD_CASE_FILE_GCID, object.getString("gcid"));
                single_message1.put(SINGLE_CASE_KEY_AGE, cases.getString("age"));
                single_message1.put(SINGLE_CASE_KEY_SEX, cases.getString("sex"));
                single_message1.put(SINGLE_CASE_KEY_DESCRIPTION, cases.getString("description"));
                single_message1.put(SINGLE_CASE_KEY_DIAGNOSIS, cases.getString("diagnosis"));
                single_message1.put(SINGLE_CASE_KEY_THREAD_POST_ID, cases.getString("postid"));
                db.insert(TABLE_GROUP_THREAD_CASES, null, single_message1);
                Log.i(TAG, "burned case " + cases.getString("description"));
                // A JSON null fileslist comes back from getString as the text 'null' and is
                // skipped.
                if (!cases.getString("fileslist").equals("null")) {
                    JSONArray files = cases.getJSONArray("fileslist");
                    for (int j = 0; j < files.length(); j++) {
                        ContentValues singleFile = new ContentValues();
                        JSONObject singleFileGot = files.getJSONObject(j);
                        singleFile.put(GROUP_FILE_KEY_THREAD_CASE_FILE_GCID, object.getString("gcid"));
                        singleFile.put(SINGLE_FILE_KEY_THREAD_CASE_FILE_POST_ID, singleFileGot.getString("postid"));
                        singleFile.put(SINGLE_FILE_KEY_THREAD_CASE_FILE_STATUS, singleFileGot.getString("status"));
                        singleFile.put(SINGLE_FILE_KEY_CASE_FILEID, singleFileGot.getString("fileid"));
                        singleFile.put(SINGLE_FILE_KEY_CASE_FILE_URL, singleFileGot.getString("fileurl"));
                        db.insert(TABLE_GROUP_THREAD_CASE_FILES, null, singleFile);
                        Log.i(TAG, "burned case file " + singleFileGot.getString("fileid"));
                    }
                }
            }
        }
        return id;
    }

    /**
     * Opens the database through the helper, which runs onCreate or onUpgrade when needed, and
     * keeps the handle; returns this so construction and open can be chained.
     */
    public ChatAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();

        return this;
    }

    /**
     * Closes the helper's database; db still refers to the closed handle, so open() is needed
     * again before further use.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * Creates the nine tables on first open and rebuilds them when the version number changes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The first failing CREATE stops the remaining ones; the exception is printed and not
            // rethrown, so opening still succeeds with whatever tables were made. The if not
            // exists clauses let onCreate run again from onUpgrade without error.
            try {
                db.execSQL(SINGLE_THREAD_TABLE_CREATE);
                db.execSQL(SINGLE_THREAD_FILE_TABLE_CREATE);
                db.execSQL(SINGLE_THREAD_CASE_FILE_TABLE_CREATE);
                db.execSQL(SINGLE_THREAD_CASE_TABLE_CREATE);
                db.execSQL(USER_GROUP_LIST_TABLE_CREATE);
                db.execSQL(GROUP_THREAD_TABLE_CREATE);
                db.execSQL(GROUP_THREAD_FILE_TABLE_CREATE);
                db.execSQL(GROUP_THREAD_CASE_FILE_TABLE_CREATE);
                db.execSQL(GROUP_THREAD_CASE_TABLE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Every table is dropped with its data, including the user and group list, before
            // onCreate rebuilds them empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SINGLE_THREADS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SINGLE_THREAD_FILES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SINGLE_THREAD_CASES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SINGLE_THREAD_CASE_FILES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_GROUP_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_THREADS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_THREAD_FILES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_THREAD_CASES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_THREAD_CASE_FILES);
            onCreate(db);
        }
    }
}
