/*
 * Stores this chat feature's local data in one SQLite database: members, one-to-one chats, group
 * chats, groups and their memberships, cases with their files, and one recent-conversation row per
 * partner or group. Callers construct the object, call open() to get the writable handle kept in
 * db, call the insert, update and query methods, then call close(). Writers check a web id with a
 * SELECT and then insert or update. The chat writers also refresh the recent-conversation row and
 * may play a notification sound. Many readers return nothing: they clear a shared singleton list,
 * refill it from a cursor and read columns by position, so the column order in the create
 * statements below is part of the contract.
 */
package com.calvetec.android.chats.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calvetec.android.chats.models.CaseModel;
import com.calvetec.android.chats.models.CaseSingleton;
import com.calvetec.android.chats.models.FileModel;
import com.calvetec.android.chats.models.GroupListWrapper;
import com.calvetec.android.chats.models.GroupMember;
import com.calvetec.android.chats.models.GroupMembersList;
import com.calvetec.android.chats.models.GroupModel;
import com.calvetec.android.chats.models.IndividualChatList;
import com.calvetec.android.chats.models.IndividualChatModel;
import com.calvetec.android.chats.models.MembersList;
import com.calvetec.android.chats.models.MembersModel;
import com.calvetec.android.chats.models.RecentModel;
import com.calvetec.android.chats.models.RecentsList;
import com.calvetec.android.chats.utils.ChatNotificationSettings;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All methods share the db handle set by open(), so every call needs open() first and no call
 * works after close(). Cursor positions used throughout match the order of the create statements
 * in this class.
 */
public class ChatDb {

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// DB Constants
	public static final String TAG = "TAG";
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE NAMES
	
	private static final String TABLE_CHATS = "chat_data";
	/**
	 * One row per partner or group, because newRecentChat and newRecentGroupChat look for an
	 * existing webId before they insert.
	 */
	private static final String TABLE_RECENT_CHATS = "recent_chats";
	private static final String TABLE_FILE = "case_files";
	private static final String TABLE_CASE = "cases";
	private static final String TABLE_MEMBERS = "members";
	private static final String TABLE_GROUPS = "groups";
	/**
	 * Links a member web id to a group web id with one row per pair, because addMemberToGroup
	 * checks for that pair before it inserts.
	 */
	private static final String TABLE_GROUP_MEMBERS = "group_members";
	private static final String TABLE_GROUP_CHATS = "group_chat_data";
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE CHAT COLUMNS
	
	private static final String CHAT_ID = "_id";
	/**
	 * Chat writers and readers find one-to-one chats by this web id, not by the local _id.
	 */
	private static final String CHAT_WEB_ID = "webId";
	private static final String CHAT_FROM = "fromId";
	private static final String CHAT_TO = "toId";
	private static final String CHAT_CONTENT_TEXT = "contentText";
	private static final String CHAT_TYPE = "contentType";
	private static final String CHAT_CASE_ID = "caseId";
	private static final String CHAT_IMAGE_URL = "contentImageUrl";
	private static final String CHAT_CREATED_AT = "createdAt";
	private static final String CHAT_HAS_CASE = "hasCase";
	private static final String CHAT_HAS_IMAGE = "hasImage";
	/**
	 * "isGroup" is also the name of the matching column in the group chat and recent tables, so
	 * the writers use this constant on those tables too.
	 */
	private static final String CHAT_IS_GOURP = "isGroup";
	/**
	 * Stored from a Boolean through ContentValues, so the column holds 1 or 0 and the unread
	 * queries compare it with '0'.
	 */
	private static final String CHAT_READ = "isRead";
	private static final String CHAT_IMAGE_ID = "contentImageId";
	private static final String CHAT_LOCAL_IMAGE_URL = "localImageUrl";
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE MEMBERS COLUMNS
	
	
	private static final String KEY_MEMBER_ID = "_id";
	/**
	 * Most lookups find members by this id. addMemberToDb and removeMemberWithId find them by
	 * memberSpareId instead.
	 */
	private static final String KEY_MEMBER_WEB_ID = "memberId";
	private static final String KEY_MEMBER_SPARE_ID = "memberSpareId";
	private static final String KEY_MEMBER_FIRST_NAME = "memberFirstName";
	private static final String KEY_MEMBER_LAST_NAME = "memberLastName";
	private static final String KEY_MEMBER_STATUS = "memberStatus";
	private static final String KEY_MEMBER_DESIGNATION = "memberDesignation";
	private static final String KEY_MEMBER_CITY = "memberCity";
	private static final String KEY_MEMBER_CONNECTED = "memberConnected";
	private static final String KEY_MEMBER_SUBSCRIBED = "memberSubscribed";
	private static final String KEY_MEMBER_PROFILE_PIC = "memberProfilePic";
	private static final String KEY_MEMBER_BLOCKED = "memberBlocked";
	/**
	 * Holds "1" or "2". userIsOffline and userIsOnline write these values, and isUserWithIdOffline
	 * treats "1" as offline.
	 */
	private static final String KEY_MEMBER_PRESENCE = "memberPresence";
	/**
	 * Added to older databases by the version 37 upgrade, so readers find it by name with
	 * getColumnIndex rather than by position.
	 */
	private static final String KEY_MEMBER_STATE = "state" ;
	/**
	 * Added to older databases by the version 39 upgrade. In a table created by
	 * MEMBER_TABLE_CREATE it is at position 14, where the member readers read it.
	 */
	private static final String KEY_MEMBER_COLOR = "color" ;
	
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE FILE COLUMNS
	
	private static final String FILE_ID = "_id";
	private static final String FILE_WEB_ID = "fileWebId";
	private static final String FILE_CASE_ID = "caseId";
	private static final String FILE_URL = "fileurl";
	/**
	 * Set to an empty string when newFileToDb inserts a file, later filled by
	 * updateLocalFilePathForCaseFile, and added to older databases by the version 38 upgrade.
	 */
	private static final String FILE_LOCAL_URL = "filelocalurl";
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE CASE COLUMN
	
	private static final String CASE_ID = "_id";
	private static final String CASE_WEB_ID = "caseWebId";
	private static final String CASE_AGE = "age";
	private static final String CASE_SEX = "sex";
	private static final String CASE_DESCRIPTION = "description";
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE GROUP COLUMN
	
	private static final String GROUP_ID = "_id";
	private static final String GROUP_WEB_ID = "groupId";
	private static final String GROUP_NAME = "groupName";
	private static final String GROUP_DESCRIPTION = "groupDescription";
	private static final String GROUP_PROFILE_IMAGE = "groupProfileImage";
	/**
	 * Stored from a Boolean, so readers turn it back with equals("1") on position 5.
	 */
	private static final String GROUP_IS_GROUP_CREATED_BY_ME = "isGroupCreatedByMe";
	private static final String GROUP_CREATED_AT = "groupCreatedAt";
	private static final String GROUP_ADMIN_ID = "groupAdminId";
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE GROUP MEMBER COLUMN
	
	private static final String GROUP_MEMBER_ID = "_id";
	private static final String GROUP_MEMBER_WEB_ID = "groupMemberId";
	/**
	 * Has the same string as GROUP_CHAT_WEB_ID_OF_GROUP, but the two belong to different tables.
	 */
	private static final String GROUP_WEB_ID_MEMBER = "groupWebId";
	
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE GROUP CHAT COLUMN
	
	private static final String GROUP_CHAT_ID = "_id";
	private static final String GROUP_CHAT_WEB_ID = "webId";
	private static final String GROUP_CHAT_FROM = "fromId";
	private static final String GROUP_CHAT_WEB_ID_OF_GROUP = "groupWebId";
	private static final String GROUP_CHAT_CONTENT_TEXT = "contentText";
	private static final String GROUP_CHAT_TYPE = "contentType";
	private static final String GROUP_CHAT_CASE_ID = "caseId";
	private static final String GROUP_CHAT_IMAGE_URL = "contentImageUrl";
	private static final String GROUP_CHAT_CREATED_AT = "createdAt";
	private static final String GROUP_CHAT_HAS_CASE = "hasCase";
	private static final String GROUP_CHAT_HAS_IMAGE = "hasImage";
	private static final String GROUP_CHAT_IS_GOURP = "isGroup";
	private static final String GROUP_CHAT_READ = "isRead";
	private static final String GROUP_CHAT_IMAGE_ID = "contentImageId";
	/**
	 * The user id behind a group chat, kept apart from fromId. fetchChatsForFromOrToWithGroupId
	 * reads it from position 14.
	 */
	private static final String GROUP_CHAT_FROM_USER_ID = "fromUserId";
	/**
	 * Marks system messages written by newMessageChatToDb with 1 and ordinary group chats with 0.
	 * The readers and the unread counts branch on it.
	 */
	private static final String GROUP_CHAT_IS_MESSAGE = "isMessage";
	private static final String GROUP_CHAT_COLOR = "color";
	private static final String GROUP_LOCAL_IMAGE_URL = "localImageUrl";

	
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// TABLE RECENT CHATS COLUMN
	
	private static final String RECENT_ID = "_id";
	private static final String RECENT_WEB_ID = "webId";
	private static final String RECENT_LAST_CHAT_WAS_IMAGE = "wasImage";
	private static final String RECENT_LAST_CHAT_WAS_CASE = "wasCase";
	private static final String RECENT_LAST_CHAT = "lastChat";
	/**
	 * Holds device time in milliseconds as text, because the column has VARCHAR affinity. ORDER BY
	 * therefore compares text, which agrees with numeric order while the values have the same
	 * number of digits.
	 */
	private static final String RECENT_LAST_CHAT_TIME = "lastChatTime";
	private static final String RECENT_CHAT_IS_GOURP = "isGroup";
	
	
	/**
	 * Column positions, which the readers depend on: 0 _id, 1 webId, 2 fromId, 3 toId, 4
	 * contentText, 5 contentType, 6 caseId, 7 contentImageUrl, 8 createdAt, 9 hasCase, 10
	 * hasImage, 11 isGroup, 12 isRead, 13 contentImageId, 14 localImageUrl.
	 */
	private static final String CHAT_DATA_TABLE_CREATE = "create table if not exists "
			+ TABLE_CHATS
			+ " ("
			+ CHAT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ CHAT_WEB_ID + " VARCHAR," 
			+ CHAT_FROM + " VARCHAR,"
			+ CHAT_TO + " VARCHAR,"
			+ CHAT_CONTENT_TEXT + " VARCHAR,"
			+ CHAT_TYPE + " VARCHAR,"
			+ CHAT_CASE_ID + " VARCHAR,"
			+ CHAT_IMAGE_URL + " VARCHAR,"
			+ CHAT_CREATED_AT + " VARCHAR,"
			+ CHAT_HAS_CASE + " datetime,"
			+ CHAT_HAS_IMAGE + " datetime,"
			+ CHAT_IS_GOURP + " VARCHAR,"
			+ CHAT_READ + " VARCHAR,"
			+ CHAT_IMAGE_ID + " VARCHAR,"
			+ CHAT_LOCAL_IMAGE_URL + " VARCHAR"

			+ ");";
	
	// TABLE CHATS_FILE
	
	private static final String FILE_TABLE_TABLE_CREATE = "create table if not exists "
			+ TABLE_FILE
			+ " ("
			+ FILE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ FILE_WEB_ID + " VARCHAR," 
			+ FILE_CASE_ID + " VARCHAR,"
			+ FILE_URL + " VARCHAR,"
			+ FILE_LOCAL_URL + " VARCHAR"
			+ ");";
			

	
	// TABLE CASE_SINGLE
	
	private static final String CASE_TABLE_CREATE = "create table if not exists "
			+ TABLE_CASE
			+ " ("
			+ CASE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ CASE_WEB_ID + " VARCHAR," 
			+ CASE_AGE + " VARCHAR,"
			+ CASE_SEX + " VARCHAR,"
			+ CASE_DESCRIPTION + " VARCHAR"
			+ ");";
	

	/**
	 * Positions read by the recent readers: 0 _id, 1 webId, 2 wasImage, 3 wasCase, 4 lastChat, 5
	 * lastChatTime, 6 isGroup.
	 */
	private static final String RECENT_CHATS_TABLE_CREATE = "create table if not exists " 
			+ TABLE_RECENT_CHATS
			+ " (" 
			+ RECENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ RECENT_WEB_ID + " VARCHAR," // user or group id
			+ RECENT_LAST_CHAT_WAS_IMAGE + " VARCHAR,"
			+ RECENT_LAST_CHAT_WAS_CASE + " VARCHAR,"
			+ RECENT_LAST_CHAT + " VARCHAR,"
			+ RECENT_LAST_CHAT_TIME + " VARCHAR,"
			+ RECENT_CHAT_IS_GOURP + " VARCHAR"
			+ ");";
	
	/**
	 * Positions read by the member readers: 0 _id, 1 memberId, 2 first name, 3 last name, 4
	 * status, 5 designation, 6 city, 7 connected, 8 subscribed, 9 presence, 10 profile pic, 11
	 * blocked, 12 spare id, 13 state, 14 color.
	 */
	private static final String MEMBER_TABLE_CREATE = "create table if not exists "
			+ TABLE_MEMBERS
			+ " ("
			+ KEY_MEMBER_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_MEMBER_WEB_ID + " VARCHAR," 
			+ KEY_MEMBER_FIRST_NAME + " VARCHAR," 
			+ KEY_MEMBER_LAST_NAME + " VARCHAR,"
			+ KEY_MEMBER_STATUS + " VARCHAR,"
			+ KEY_MEMBER_DESIGNATION + " VARCHAR,"
			+ KEY_MEMBER_CITY + " VARCHAR,"
			+ KEY_MEMBER_CONNECTED + " VARCHAR,"
			+ KEY_MEMBER_SUBSCRIBED + " VARCHAR,"
			+ KEY_MEMBER_PRESENCE + " VARCHAR,"
			+ KEY_MEMBER_PROFILE_PIC + " VARCHAR,"
			+ KEY_MEMBER_BLOCKED + " VARCHAR," 
			+ KEY_MEMBER_SPARE_ID + " VARCHAR," 
			+ KEY_MEMBER_STATE + " VARCHAR," 
			+ KEY_MEMBER_COLOR + " VARCHAR"
			+ ");";
	
	
	/**
	 * Positions read by the group readers: 0 _id, 1 groupId, 2 name, 3 description, 4 profile
	 * image, 5 created by me, 6 created at, 7 admin id, 8 COLOR. No method here writes COLOR, so
	 * it keeps whatever value it was given when the column was made.
	 */
	private static final String GROUP_TABLE_CREATE = "create table if not exists "
			+ TABLE_GROUPS
			+ " ("
			+ GROUP_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ GROUP_WEB_ID + " VARCHAR," 
			+ GROUP_NAME + " VARCHAR," 
			+ GROUP_DESCRIPTION + " VARCHAR," 
			+ GROUP_PROFILE_IMAGE + " VARCHAR,"
			+ GROUP_IS_GROUP_CREATED_BY_ME + " VARCHAR,"
			+ GROUP_CREATED_AT + " VARCHAR,"
			+ GROUP_ADMIN_ID + " VARCHAR,"
			+ "COLOR VARCHAR"
			+ ");";
	
	/**
	 * Has no terminating semicolon, unlike the other create statements, and execSQL accepts it
	 * either way.
	 */
	private static final String GROUP_MEMBER_TABLE_CREATE = "create table if not exists "
			+ TABLE_GROUP_MEMBERS
			+ " ("
			+ GROUP_MEMBER_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ GROUP_MEMBER_WEB_ID + " VARCHAR," 
			+ GROUP_WEB_ID_MEMBER + " VARCHAR"
			+ ")";
	
	/**
	 * Positions 0 to 16 follow the existing listing in fetchChatsForFromOrToWithGroupId. The color
	 * column comes last, at position 17.
	 */
	private static final String GROUP_CHAT_DATA_TABLE_CREATE = "create table if not exists "
			+ TABLE_GROUP_CHATS
			+ " ("
			+ GROUP_CHAT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ GROUP_CHAT_WEB_ID + " VARCHAR," 
			+ GROUP_CHAT_FROM + " VARCHAR,"
			+ GROUP_CHAT_WEB_ID_OF_GROUP + " VARCHAR,"
			+ GROUP_CHAT_CONTENT_TEXT + " VARCHAR,"
			+ GROUP_CHAT_TYPE + " VARCHAR,"
			+ GROUP_CHAT_CASE_ID + " VARCHAR,"
			+ GROUP_CHAT_IMAGE_URL + " VARCHAR,"
			+ GROUP_CHAT_CREATED_AT + " VARCHAR,"
			+ GROUP_CHAT_HAS_CASE + " datetime,"
			+ GROUP_CHAT_HAS_IMAGE + " datetime,"
			+ GROUP_CHAT_IS_GOURP + " VARCHAR,"
			+ GROUP_CHAT_READ + " VARCHAR,"
			+ GROUP_CHAT_IMAGE_ID + " VARCHAR,"
			+ GROUP_CHAT_FROM_USER_ID + " VARCHAR,"
			+ GROUP_CHAT_IS_MESSAGE + " VARCHAR,"
			+ GROUP_LOCAL_IMAGE_URL + " VARCHAR,"
			+ GROUP_CHAT_COLOR + " VARCHAR"
			+ ");";
	
	
	/**
	 * Needed only to play the notification sound when a chat from someone else is stored.
	 */
	private final Context context;
	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() runs, so calling any query or write method before open() throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	private static final String DATABASE_NAME = "chat_database";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade. onUpgrade compares the old version
	 * with 37, 38 and 39, so a new migration needs its own threshold there.
	 */
	private static final int DATABASE_VERSION = 39;

	/**
	 * Creates only the helper. No database file is opened or created until open() calls
	 * getWritableDatabase.
	 */
	public ChatDb(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CASE DATA SAVING AND FETCHING
	
	/**
	 * 
	 * @param caseObject
	 *            case as json
	 * @throws Exception
	 */
	public void newCaseTodb(JSONObject caseObject) throws Exception {

		// The postid decides the path: a postid not yet in cases is inserted, and a known one is
		// updated in place. In both paths each entry of fileslist goes to newFileToDb under that
		// postid. A missing JSON key throws to the caller. On the insert path the case row has
		// already been written by the time a missing fileslist throws.
		if (!checkIsDataAlreadyInDBorNot(TABLE_CASE, CASE_WEB_ID, caseObject.getString("postid"))) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(CASE_WEB_ID, caseObject.getString("postid"));
			initialValues.put(CASE_AGE, caseObject.getString("age"));
			initialValues.put(CASE_SEX, caseObject.getString("sex"));
			initialValues.put(CASE_DESCRIPTION, caseObject.getString("description"));

			// Only the four case fields go into this table. The files go to case_files, linked
			// through caseId.
			db.insert(TABLE_CASE, null, initialValues);
			
			Log.w(TAG, "case added to db");

			JSONArray files = caseObject
					.getJSONArray("fileslist");
			
			Log.d(TAG, "number of files obtained for case " + files.length());
			
			// newFileToDb skips any fileid already present in case_files under any case, so a
			// fileid that is already stored is not added to this case.
			for (int i = 0; i < files.length(); i++) {
				Log.w(TAG, "adding new case file to db");
				newFileToDb(files.getJSONObject(i), caseObject.getString("postid"));
				Log.w(TAG, "added new case file to db");
			}
		}
		else {
			ContentValues initialValues = new ContentValues();
			initialValues.put(CASE_WEB_ID, caseObject.getString("postid"));
			initialValues.put(CASE_AGE, caseObject.getString("age"));
			initialValues.put(CASE_SEX, caseObject.getString("sex"));
			initialValues.put(CASE_DESCRIPTION, caseObject.getString("description"));

			// Matches the existing row by postid and rewrites age, sex and description. For
			// example, postid "p9" updates only the row whose caseWebId is "p9".
			db.update(TABLE_CASE, initialValues, CASE_WEB_ID + " = '" + caseObject.getString("postid")+ "'", null);
			// delete existing files from this case first
			db.delete(TABLE_FILE, FILE_CASE_ID + " ='" + caseObject.getString("postid") + "'", null);
			Log.w(TAG, "case added to db");

			JSONArray files = caseObject
					.getJSONArray("fileslist");
			
			Log.d(TAG, "number of files obtained for case " + files.length());
			
			// The delete above must run before this loop. newFileToDb skips fileids that are
			// already stored, so without the delete the stored file rows would never be replaced,
			// and files dropped from the case would remain. The delete also clears their
			// filelocalurl values, so re-added files start with an empty local path again.
			for (int i = 0; i < files.length(); i++) {
				Log.w(TAG, "adding new case file to db");
				newFileToDb(files.getJSONObject(i), caseObject.getString("postid"));
				Log.w(TAG, "added new case file to db");
			}
		}
	}
	
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GROUPS OPERATIONS
	
	public void createOrUpdateGroup(GroupModel groupModel){
		
		Log.w(TAG, "group id " + groupModel.getGroupWebId() + " " + groupModel.getGroupName() + " " +
				groupModel.getIsThisGroupCreatedByMe() + " admin id " + groupModel.getGroupAdminId());
		
		// Upsert keyed on groupId. A new group is inserted and gets a system message. A known
		// group is updated but gets no new message.
		if (!checkIsDataAlreadyInDBorNot(TABLE_GROUPS, GROUP_WEB_ID, groupModel.getGroupWebId())) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_WEB_ID, groupModel.getGroupWebId());
			initialValues.put(GROUP_NAME, groupModel.getGroupName());
			initialValues.put(GROUP_DESCRIPTION, groupModel.getGroupDescription());
			initialValues.put(GROUP_PROFILE_IMAGE, groupModel.getGroupProfileImageUrl());
			initialValues.put(GROUP_IS_GROUP_CREATED_BY_ME, groupModel.getIsThisGroupCreatedByMe());
			initialValues.put(GROUP_ADMIN_ID, groupModel.getGroupAdminId());
			initialValues.put(GROUP_CREATED_AT, groupModel.getCreatedAt());
			
			// The system message written next takes its id from a fixed prefix joined to the group
			// id. The id is therefore the same for a given group, so the duplicate check in
			// newMessageChatToDb keeps a second copy from being inserted.
			db.insert(TABLE_GROUPS, null, initialValues);
			
			// insert new message for you are added to group
			
			newMessageChatToDb(("123-sdf-324" + groupModel.getGroupWebId()), true, groupModel.getGroupWebId(), "You are added to group ");
			
			Log.d(TAG, "new group added");
		}
		else {
			// groupId is left out because it is the match key. COLOR is never written here, so it
			// keeps its stored value.
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_NAME, groupModel.getGroupName());
			initialValues.put(GROUP_DESCRIPTION, groupModel.getGroupDescription());
			initialValues.put(GROUP_PROFILE_IMAGE, groupModel.getGroupProfileImageUrl());
			initialValues.put(GROUP_IS_GROUP_CREATED_BY_ME, groupModel.getIsThisGroupCreatedByMe());
			initialValues.put(GROUP_ADMIN_ID, groupModel.getGroupAdminId());
			initialValues.put(GROUP_CREATED_AT, groupModel.getCreatedAt());
			
			
			db.update(TABLE_GROUPS, initialValues, GROUP_WEB_ID + "= '" + groupModel.getGroupWebId() + "'", null);
			Log.d(TAG, "group already in db");
		}
	}
	
	/**
	 * Writes the local path onto the one-to-one chat whose webId matches. If no such chat exists,
	 * no row changes and nothing is reported.
	 */
	public void updateLocalImagePathToIndividualChatWithId(String imageLocalPath, String chatId) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(CHAT_LOCAL_IMAGE_URL, imageLocalPath);
		db.update(TABLE_CHATS, initialValues, CHAT_WEB_ID + "= '" + chatId + "'", null);
		
	}
	
	/**
	 * Same as the one-to-one version, but on group_chat_data and its localImageUrl column.
	 */
	public void updateLocalImagePathToGroupChatWithId(String imageLocalPath, String chatId) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(GROUP_LOCAL_IMAGE_URL, imageLocalPath);
		db.update(TABLE_GROUP_CHATS, initialValues, GROUP_CHAT_WEB_ID + "= '" + chatId + "'", null);
		
	}
	
	/**
	 * Returns true only when a row for groupId exists and its column 5 holds "1", which is how a
	 * stored true reads back. A missing group gives false.
	 */
	private Boolean isThisMyGroup(String groupId){
		Boolean isMyGroup = false;
		String Query = "Select * from " + TABLE_GROUPS + " where " + GROUP_WEB_ID + " = '" + groupId + "'";
		Cursor cursorCheck = db.rawQuery(Query, null);
		if (cursorCheck.getCount() <= 0) {
			cursorCheck.close();
			isMyGroup = false;
		} else {
			cursorCheck.moveToFirst();
			// column 5 -> is group created by me
			if (cursorCheck.getString(5).equals("1")) {
				isMyGroup = true;
			}
		}
		return isMyGroup;
	}
	
	/**
	 * Refills GroupListWrapper with the groups whose name contains name. The pattern is a bound
	 * argument wrapped in %, so "doc" matches "Team doctors", and SQLite LIKE ignores ASCII case
	 * by default. There is no ORDER BY, so the groups come in table order.
	 */
	public void fetchAllGroupsLikeName(String name){
		GroupListWrapper groupListWrapper = GroupListWrapper.getInstance();
		// Cleared before the query, so a search with no matches leaves an empty list rather than
		// the previous results.
		groupListWrapper.clearList();
		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_NAME + " LIKE ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { "%" + name + "%" });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					GroupModel groupModel = new GroupModel();

					groupModel.setGroupName(cursor.getString(2));
					groupModel.setGroupDescription(cursor.getString(3));
					groupModel.setGroupProfileImageUrl(cursor.getString(4));
					groupModel.setIsThisGroupCreatedByMe(cursor.getString(5)
							.equals("1"));
					groupModel.setGroupWebId(cursor.getString(1));
					groupModel.setCreatedAt(cursor.getString(6));
					// The member count is a separate query for each group, so listing N groups
					// runs N + 1 queries.
					groupModel.setMembersCount(String
							.valueOf(getTotalMemberCountForGroupWithId(cursor
									.getString(1))));
					// Position 8 is the COLOR column defined last in GROUP_TABLE_CREATE.
					groupModel.setGroupColor(cursor.getString(8));
					
					groupListWrapper.addGroupToPojo(groupModel);

				} while (cursor.moveToNext());
			} else {
				Log.w(TAG, "no groups found");
			}
		} finally {
			cursor.close();
		}
	}
	
	public void fetchAllGroups() {

		GroupListWrapper groupListWrapper = GroupListWrapper.getInstance();
		groupListWrapper.clearList();
		// LOWER makes the sort ignore case, so "alpha" comes before "Beta".
		String selectQuery = "SELECT * FROM " + TABLE_GROUPS + " ORDER BY LOWER(groupName)";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					GroupModel groupModel = new GroupModel();

					groupModel.setGroupName(cursor.getString(2));
					groupModel.setGroupDescription(cursor.getString(3));
					groupModel.setGroupProfileImageUrl(cursor.getString(4));
					groupModel.setIsThisGroupCreatedByMe(cursor.getString(5)
							.equals("1"));
					System.out.println("creat"+cursor.getString(5));
					groupModel.setGroupWebId(cursor.getString(1));
					groupModel.setCreatedAt(cursor.getString(6));
					groupModel.setMembersCount(String
							.valueOf(getTotalMemberCountForGroupWithId(cursor
									.getString(1))));
					groupModel.setGroupColor(cursor.getString(8));
					groupListWrapper.addGroupToPojo(groupModel);

				} while (cursor.moveToNext());
			} else {
				Log.w(TAG, "no groups found");
			}
		} finally {
			cursor.close();
		}
	}
	
	
	/**
	 * Fills the list with every group except the one whose groupId equals groupWebId, in table
	 * order.
	 */
	public void fetchAllCurrentGroups(String groupWebId) {

		GroupListWrapper groupListWrapper = GroupListWrapper.getInstance();
		groupListWrapper.clearList();
		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_WEB_ID + " != '" + groupWebId + "'";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					GroupModel groupModel = new GroupModel();

					groupModel.setGroupName(cursor.getString(2));
					groupModel.setGroupDescription(cursor.getString(3));
					groupModel.setGroupProfileImageUrl(cursor.getString(4));
					groupModel.setIsThisGroupCreatedByMe(cursor.getString(5)
							.equals("1"));
					groupModel.setGroupWebId(cursor.getString(1));
					groupModel.setCreatedAt(cursor.getString(6));
					groupModel.setMembersCount(String
							.valueOf(getTotalMemberCountForGroupWithId(cursor
									.getString(1))));
					groupModel.setGroupColor(cursor.getString(8));

					groupListWrapper.addGroupToPojo(groupModel);

				} while (cursor.moveToNext());
			} else {
				Log.w(TAG, "no groups found");
			}
		} finally {
			cursor.close();
		}
	}
	
	
	/**
	 * Never returns null. When no group matches, the caller gets a new GroupModel with no fields
	 * set. This is the only group reader here that fills groupAdminId, from position 7.
	 */
	public GroupModel getGroupWithId(String groupWebId) {
		GroupModel groupModel = new GroupModel();

		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_WEB_ID + " = '" + groupWebId + "'";
		Cursor cursor = null;
		

		try {
			cursor = db.rawQuery(selectQuery, null);
			Log.d(TAG, "query " + selectQuery);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				groupModel.setGroupName(cursor.getString(2));
				groupModel.setGroupDescription(cursor.getString(3));
				groupModel.setGroupProfileImageUrl(cursor.getString(4));
				groupModel
						.setIsThisGroupCreatedByMe(cursor.getString(5).equals(
								"1"));
				groupModel.setGroupWebId(cursor.getString(1));
				groupModel.setGroupAdminId(cursor.getString(7));
				groupModel.setGroupColor(cursor.getString(8));
				groupModel.setMembersCount(String
						.valueOf(getTotalMemberCountForGroupWithId(cursor
								.getString(1))));
				groupModel.setCreatedAt(cursor.getString(6));
			}

		} finally {
			cursor.close();
		}

		return groupModel;
	}
	
	/**
	 * Counts the membership rows for the group. addMemberToGroup refuses a duplicate pair, so the
	 * count equals the number of distinct members. It is 0 for an unknown group.
	 */
	public int getTotalMemberCountForGroupWithId(String groupId) {
		String Query = "SELECT  * FROM " + TABLE_GROUP_MEMBERS + " WHERE " + GROUP_WEB_ID_MEMBER + " = '" +
				groupId + "'";
		Cursor members = null;
		int count = 0;
		try {
			members = db.rawQuery(Query, null);
			count = members.getCount();
			
		} finally {
			members.close();
		}

		return count;
	}
	
	/**
	 * Deletes the group row, every group chat with this groupWebId, and the recent row for the
	 * group. Rows in group_members are removed separately by removeAllMembersOfGroupWithId.
	 */
	public void removeAllDataForGroup(String groupWebId) {
		// 1 groups
		db.delete(TABLE_GROUPS, GROUP_WEB_ID + " = '" + groupWebId + "'", null);
		
		// 2 group chats
		db.delete(TABLE_GROUP_CHATS, GROUP_CHAT_WEB_ID_OF_GROUP + " = '" + groupWebId + "'", null);
		
		// 3 recents
		db.delete(TABLE_RECENT_CHATS, RECENT_WEB_ID + " = '" + groupWebId + "'", null);
	}
	
	public Boolean isGroupWithIdExists(String groupWebId) {
		return checkIsDataAlreadyInDBorNot(TABLE_GROUPS, GROUP_WEB_ID, groupWebId);
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GROUP MEMBERS OPERATIONS
	
	public Boolean isUserWithIdExists(String userWebId) {
		return checkIsDataAlreadyInDBorNot(TABLE_MEMBERS, KEY_MEMBER_WEB_ID, userWebId);
	}
	
	/**
	 * For each membership row of the group, a second query loads that member's profile from
	 * members. A member with no profile row still appears, with only its web id set. isAdmin is
	 * true only for the entry whose web id equals adminId.
	 */
	public void getAllMembersForTheGroupWithId(String groupId, Boolean isGroupCreatedByMe, String myId, String adminId) {
		GroupMembersList groupMembersList = GroupMembersList.getInstance();
		groupMembersList.clearList();
		
		String Query = "SELECT  * FROM " + TABLE_GROUP_MEMBERS + " WHERE " + GROUP_WEB_ID_MEMBER + " = '" + groupId + "'";
		Cursor members = null;
		try {
			members = db.rawQuery(Query, null);
			if (members.getCount() > 0) {
				members.moveToFirst();

				do {
					GroupMember groupMember = new GroupMember();
					groupMember.setIsAMemberInfo(true);
					// group_members field
					groupMember.setUserWebId(members.getString(1));
					 // fetch user details
					
					
					 // iterate over this to other table to get user details
					String memberDetailsQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID +
							" = '" + members.getString(1) + "'";
					// Opened and closed once per membership row, so a group with M members runs M
					// + 1 queries.
					Cursor memberDetails = db.rawQuery(memberDetailsQuery, null);
					if (memberDetails.getCount() > 0) {
						memberDetails.moveToFirst();
						// users fields
						groupMember.setUserDeisgnation(memberDetails.getString(5));
						groupMember.setUserFName(memberDetails.getString(2));
						groupMember.setUserLName(memberDetails.getString(3));
						groupMember.setUserProfilePic(memberDetails.getString(10));
					}
					memberDetails.close();
					
					if(members.getString(1).equals(adminId)) {
						// this is admin so set it a admin
						groupMember.setIsAdmin(true);
					}
					else {
						groupMember.setIsAdmin(false);
					}
					
					
					
					groupMembersList.addMemberToPojo(groupMember);					

				} while (members.moveToNext());
			}
		} finally {
			members.close();
		}
		
	}
	
	
	/**
	 * Add a new member to group
	 * @param userId
	 * @param groupId
	 */
	public void addMemberToGroup(String userId, String groupId) {
		// Inserts only when this user and group are not yet linked, which keeps one row per pair.
		if (!checkIfMemberForGroupIsAlreadyPresent(userId, groupId)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_MEMBER_WEB_ID, userId);
			initialValues.put(GROUP_WEB_ID_MEMBER, groupId);
			
			db.insert(TABLE_GROUP_MEMBERS, null, initialValues);
			Log.d(TAG, "member added to group");
		}
		else {
			Log.w(TAG, "member and group is already connected");
		}
	}
	
	/**
	 * remove member to group
	 * @param userId
	 * @param groupId
	 */
	public void removeMemberFromGroup(String userId, String groupId) {
			// Deletes only the row for this exact pair. If the pair is not linked, nothing
			// changes.
			db.delete(TABLE_GROUP_MEMBERS, GROUP_MEMBER_WEB_ID + " = '" + userId + "' AND " + 
					GROUP_WEB_ID_MEMBER + " = '" + groupId + "'", null);
		
	}
	
	/**
	 * Clears only the groups table. Group chats, memberships and recent rows stay.
	 */
	public void removeAllGroups() {
		db.delete(TABLE_GROUPS, null, null);
	}
	
	public void removeAllMembersOfGroupWithId(String groupWebId) {
		// db.delete returns the number of rows it removed, so 0 means the group had no stored
		// members.
		int countOfRemovedMembers = db.delete(TABLE_GROUP_MEMBERS, GROUP_WEB_ID_MEMBER + " = '" + groupWebId + "'", null);
		Log.w(TAG, "count of removed members " + countOfRemovedMembers);
	}
	
	
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CASE FILE SAVE AND UPDATE

	private void newFileToDb(JSONObject fileObject, String caseId) throws Exception {
		
		// Called only from newCaseTodb. A fileid already stored under any case is skipped. A new
		// file starts with an empty local path until updateLocalFilePathForCaseFile fills it in.
		if (!checkIsDataAlreadyInDBorNot(TABLE_FILE, FILE_WEB_ID, fileObject.getString("fileid"))) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(FILE_WEB_ID, fileObject.getString("fileid"));
			initialValues.put(FILE_URL, fileObject.getString("fileurl"));
			initialValues.put(FILE_LOCAL_URL, "");
			initialValues.put(FILE_CASE_ID, caseId);

			db.insert(TABLE_FILE, null, initialValues);
		}
	}
	
	public void updateLocalFilePathForCaseFile(String webImageUrl, String localFilePath) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(FILE_LOCAL_URL, localFilePath);

		// Matches on the remote url rather than the file id, so every file row with that url, in
		// any case, gets the same local path.
		db.update(TABLE_FILE, initialValues, FILE_URL + " = '" + webImageUrl + "'", null);
	}
	
	

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CASE POJO SELECTOR
	
	public void getCaseForId(String caseWebId) {
		// Clears CaseSingleton and then, if the case exists, stores one CaseModel holding all its
		// file rows. If the case is missing, the singleton stays empty and a warning is logged.
		CaseSingleton caseSingleton = CaseSingleton.getInstance();
		caseSingleton.clearList();
		
		
		String selectQuery = "SELECT  * FROM " + TABLE_CASE + " WHERE " + CASE_WEB_ID +" ='" + caseWebId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				
				CaseModel caseModel = new CaseModel();
				caseModel.setCaseWebId(cursor.getString(1));
				caseModel.setAge(cursor.getString(2));
				caseModel.setSex(cursor.getString(3));
				caseModel.setDescription(cursor.getString(4));
				
				String filesQuery = "SELECT  * FROM " + TABLE_FILE + " WHERE " + FILE_CASE_ID +
						" ='" + caseWebId + "'";
				Cursor filesCursor = db.rawQuery(filesQuery, null);
				
				if (filesCursor.getCount() > 0) {
					
					filesCursor.moveToFirst();
					
					do {
						
						FileModel fileModel = new FileModel();
						
						// Unlike the chat readers, this copies only the remote url and file id,
						// not filelocalurl.
						fileModel.setCaseId(caseWebId);
						fileModel.setFileurl(filesCursor.getString(3));
						fileModel.setFileWebId(filesCursor.getString(1));
						caseModel.addFileToPojo(fileModel);
						
					} while (filesCursor.moveToNext());

				} else {
					Log.w(TAG, "no files found");
				}
				filesCursor.close();
				caseSingleton.overriteCaseToPojo(caseModel);
			} else {
				Log.w(TAG, "no case found for this token");
			}

		} finally {
			cursor.close();
		}
		
	}
	
	public Boolean isThereDataForCaseWithId(String caseWebId) {	
		return checkIsDataAlreadyInDBorNot(TABLE_CASE, CASE_WEB_ID, caseWebId);
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// RECENTS OPERATIONS
	
	private void newRecentChat(IndividualChatModel chatModel, String myId) {
		// The recent row is keyed by the other party. With myId "7", a chat from "7" to "12"
		// updates row "12", and a chat from "12" to "7" also updates row "12". Each partner
		// therefore keeps a single recent row.
		Boolean isThisMyChat = false;
		if (chatModel.getChatFromId().equals(myId)) {
			// this is my chat
			isThisMyChat = true;
		}
		else {
			isThisMyChat = false;
		}
		
		// parameters to change
		ContentValues initialValues = new ContentValues();
		// Worked cases: hasCase only gives wasCase 1 and wasImage 0. hasImage only skips the inner
		// branch and is then set by the image block. Both true set the case flag and then
		// overwrite it, so the image wins. Neither gives 0 and 0.
		if (chatModel.getHasCase() || chatModel.getHasImage()) {
			if (chatModel.getHasCase()) {
				initialValues.put(RECENT_LAST_CHAT_WAS_CASE, true);
				initialValues.put(RECENT_LAST_CHAT_WAS_IMAGE, false);
			}
		}
		else {
			initialValues.put(RECENT_LAST_CHAT_WAS_CASE, false);
			initialValues.put(RECENT_LAST_CHAT_WAS_IMAGE, false);
		}
		
		if (chatModel.getHasImage()) {
			initialValues.put(RECENT_LAST_CHAT_WAS_CASE, false);
			initialValues.put(RECENT_LAST_CHAT_WAS_IMAGE, true);
		}
		
		initialValues.put(RECENT_LAST_CHAT, chatModel.getChatContentText());	
		// Chat time
		initialValues.put(RECENT_LAST_CHAT_TIME, Calendar.getInstance().getTimeInMillis());
		// CHAT_IS_GOURP holds "isGroup", the same name as the recent table's column, so this fills
		// that column.
		initialValues.put(CHAT_IS_GOURP, chatModel.getIsGroup());
		Log.w(TAG, "recents group ? " + chatModel.getIsGroup());
		if (isThisMyChat) {
			/*
			 * That menas it is my chat so I need my to ID for storing to
			 * recents
			 */
			initialValues.put(RECENT_WEB_ID, chatModel.getChatToId());
			// Inserts a row for a new partner and otherwise overwrites the stored last-chat fields
			// of the existing row.
			if (!checkIsDataAlreadyInDBorNot(TABLE_RECENT_CHATS, RECENT_WEB_ID, chatModel.getChatToId())) {
				// new recent chat
				db.insert(TABLE_RECENT_CHATS, null, initialValues);
				Log.d(TAG, "inserted to recents with id " + chatModel.getChatToId());
			}
			else {
				// old recent chat
				db.update(TABLE_RECENT_CHATS, initialValues, RECENT_WEB_ID + "= '" + chatModel.getChatToId() + "'", null);
				Log.d(TAG, "updated to recents with id " + chatModel.getChatToId());
			}

		}
		else {
			/*
			 * That menas it is some other chat so I need
			 * their ID for storing to recents
			 */
			initialValues.put(RECENT_WEB_ID, chatModel.getChatFromId());
			if (!checkIsDataAlreadyInDBorNot(TABLE_RECENT_CHATS, RECENT_WEB_ID, chatModel.getChatFromId())) {
				// new recent chat
				db.insert(TABLE_RECENT_CHATS, null, initialValues);
				Log.d(TAG, "inserted to recents with id " + chatModel.getChatFromId());
			}
			else {
				// old recent chat
				db.update(TABLE_RECENT_CHATS, initialValues, RECENT_WEB_ID + "= '" + chatModel.getChatFromId() + "'", null);
				Log.d(TAG, "updated to recents with id " + chatModel.getChatFromId());
			}
		}
		
	}
	
	/**
	 * Same as newRecentChat, except that direction comes from the incoming flag instead of
	 * comparing the sender with myId. An outgoing group chat is keyed by toId, which
	 * newGroupChatToDb stores as the group's web id. An incoming chat is keyed by fromId.
	 */
	private void newRecentGroupChat(Boolean incoming, IndividualChatModel chatModel, String myId) {
		Boolean isThisMyChat = false;
		if (incoming == true) {
			// this is not my chat
			isThisMyChat = false;
		}
		else {
			isThisMyChat = true;
		}
		
		// parameters to change
		ContentValues initialValues = new ContentValues();
		if (chatModel.getHasCase() || chatModel.getHasImage()) {
			if (chatModel.getHasCase()) {
				initialValues.put(RECENT_LAST_CHAT_WAS_CASE, true);
				initialValues.put(RECENT_LAST_CHAT_WAS_IMAGE, false);
			}
		}
		else {
			initialValues.put(RECENT_LAST_CHAT_WAS_CASE, false);
			initialValues.put(RECENT_LAST_CHAT_WAS_IMAGE, false);
		}
		
		if (chatModel.getHasImage()) {
			initialValues.put(RECENT_LAST_CHAT_WAS_CASE, false);
			initialValues.put(RECENT_LAST_CHAT_WAS_IMAGE, true);
		}
		
		initialValues.put(RECENT_LAST_CHAT, chatModel.getChatContentText());	
		// Chat time
		initialValues.put(RECENT_LAST_CHAT_TIME, Calendar.getInstance().getTimeInMillis());
		initialValues.put(CHAT_IS_GOURP, chatModel.getIsGroup());
		Log.w(TAG, "recents group ? " + chatModel.getIsGroup());
		if (isThisMyChat) {
			/*
			 * That menas it is my chat so I need my to ID for storing to
			 * recents
			 */
			initialValues.put(RECENT_WEB_ID, chatModel.getChatToId());
			if (!checkIsDataAlreadyInDBorNot(TABLE_RECENT_CHATS, RECENT_WEB_ID, chatModel.getChatToId())) {
				// new recent chat
				db.insert(TABLE_RECENT_CHATS, null, initialValues);
				Log.d(TAG, "inserted to recents with id " + chatModel.getChatToId());
			}
			else {
				// old recent chat
				db.update(TABLE_RECENT_CHATS, initialValues, RECENT_WEB_ID + "= '" + chatModel.getChatToId() + "'", null);
				Log.d(TAG, "updated to recents with id " + chatModel.getChatToId());
			}

		}
		else {
			/*
			 * That menas it is some other chat so I need
			 * their ID for storing to recents
			 */
			initialValues.put(RECENT_WEB_ID, chatModel.getChatFromId());
			if (!checkIsDataAlreadyInDBorNot(TABLE_RECENT_CHATS, RECENT_WEB_ID, chatModel.getChatFromId())) {
				// new recent chat
				db.insert(TABLE_RECENT_CHATS, null, initialValues);
				Log.d(TAG, "inserted to recents with id " + chatModel.getChatFromId());
			}
			else {
				// old recent chat
				db.update(TABLE_RECENT_CHATS, initialValues, RECENT_WEB_ID + "= '" + chatModel.getChatFromId() + "'", null);
				Log.d(TAG, "updated to recents with id " + chatModel.getChatFromId());
			}
		}
	}
	
	
	
	/**
	 * Builds RecentsList, newest first, keeping only the entries whose name contains name. For
	 * groups the match is done in SQL with LIKE. For members it is done in Java on the first and
	 * last name. Entries are skipped when they do not match or when their group or member row is
	 * missing.
	 */
	public void getRecentChatsForUsersOrGroupsWithName(String name) {
		System.out.println("db" + RecentsList.getInstance());
		
		RecentsList list = RecentsList.getInstance();
		list.clearList();
		
		String selectQuery = "SELECT  * FROM " + TABLE_RECENT_CHATS + " ORDER BY " + RECENT_LAST_CHAT_TIME + " DESC";
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			// loop over this to fetch all recent_chat_data
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				do {
					// for each recent data
					RecentModel model = new RecentModel();
					// basic setup
					model.setId(cursor.getString(1));
					Log.w(TAG, "is a group ?" + cursor.getString(6));
					model.setIsGroup(cursor.getString(6).equals("1"));
					// lastChatTime holds milliseconds as text, and this parse throws if the column
					// is null or not numeric.
					model.setLastActiveAt(Long.parseLong(cursor.getString(5)));
					model.setRecentWasCase(cursor.getString(3).equals("1"));
					model.setRecentWasImage(cursor.getString(2).equals("1"));
					model.setRecentChat(cursor.getString(4));
					
					if (model.getIsGroup()) {
						Log.w(TAG, "is a group ");
						// a group recent chat set up for group's data
						String groupQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_WEB_ID + " = ?" +
								" AND " + GROUP_NAME + " LIKE ?";
						// Both the group id and the pattern are bound, so a group is kept only
						// when it exists and its name matches.
						Cursor groupcursor = db.rawQuery(groupQuery, new String[] { cursor.getString(1), "%" + name + "%" });
						if (groupcursor.getCount() > 0) {

							groupcursor.moveToFirst();

							// groups name and image
							model.setFirstName(groupcursor.getString(2));
							// has no last name
							model.setLastName("");
							try {
								// An empty image path means no picture. A null path makes isEmpty
								// throw, and the catch also treats that as no picture.
								if(groupcursor.getString(4).isEmpty())
									model.setHasprofilePic(false);
								else {
									model.setProfileImageUrl(groupcursor.getString(4));
									model.setHasprofilePic(true);
								}
							} catch (Exception e) {
								model.setHasprofilePic(false);
							}
							groupcursor.close();
						}
						else {
							groupcursor.close();
							// In a do-while, continue jumps to the moveToNext() condition, so the
							// entry is dropped and the loop still moves on to the next recent row.
							continue;
						}
					}
					else {
						// a user recent chat set up for user's data
						String userQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + 
								" = '" + cursor.getString(1) + "'";
						Cursor usercursor = db.rawQuery(userQuery, null);
						
						if (usercursor.getCount() > 0) {

							usercursor.moveToFirst();

							// basic setup
							model.setFirstName(usercursor.getString(2));
							model.setLastName(usercursor.getString(3));
							model.setcirclebackgroundcolor(usercursor.getString(14));
							
							// Lower-casing both sides makes the match ignore case, so "an" keeps a
							// member whose first name is "Diane". A null first or last name makes
							// this line throw.
							if (model.getFirstName().toLowerCase().contains(name.toLowerCase()) ||
									model.getLastName().toLowerCase().contains(name.toLowerCase()))
							{
								try {
									if(usercursor.getString(10).isEmpty())
										model.setHasprofilePic(false);
									else {
										model.setProfileImageUrl(usercursor.getString(10));
										model.setHasprofilePic(true);
									}
								} catch (Exception e) {
									model.setHasprofilePic(false);
								}
								usercursor.close();
							}
							else {
								usercursor.close();
								continue;
							}
						} else {
							usercursor.close();
							continue;
						}
					}
					
					// Add count
					if (model.getIsGroup()) {
						// Unread group count: rows whose fromId equals the group id, that are not
						// system messages and whose isRead is 0. setAllChatsAsReadForGroup clears
						// the same fromId set.
						String chatQuery = "SELECT  * FROM " + TABLE_GROUP_CHATS + " WHERE " + GROUP_CHAT_FROM + " = '" + cursor.getString(1) + "' AND " +
								GROUP_CHAT_IS_MESSAGE + " = '0' " +" AND " + GROUP_CHAT_READ + " = '0'";
						Cursor chatcursor = db.rawQuery(chatQuery, null);
						
						model.setUnreadCount(chatcursor.getCount());
						chatcursor.close();
					}
					else {
						// Unread one-to-one count: chats sent by this partner that are still
						// marked unread. Chats sent to them are not counted.
						String chatQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + CHAT_FROM + " = '" + cursor.getString(1) + "' AND " +
								CHAT_READ + " = '0'";
						Cursor chatcursor = db.rawQuery(chatQuery, null);
						
						model.setUnreadCount(chatcursor.getCount());
						chatcursor.close();
					}
					
					list.addItemToPojo(model);
					

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Same list as the filtered version, but it keeps every recent row whose group or member still
	 * exists, newest first, and fills the same singleton.
	 */
	public void getRecentChats() {
		System.out.println("db1" + RecentsList.getInstance());
		
		RecentsList list = RecentsList.getInstance();
		list.clearList();
		
		String selectQuery = "SELECT  * FROM " + TABLE_RECENT_CHATS + " ORDER BY " + RECENT_LAST_CHAT_TIME + " DESC";
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			// loop over this to fetch all recent_chat_data
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				do {
					// for each recent data
					RecentModel model = new RecentModel();
					// basic setup
					model.setId(cursor.getString(1));
					Log.w(TAG, "id " + cursor.getString(1));
					Log.w(TAG, "is a group ?" + cursor.getString(6));
					model.setIsGroup(cursor.getString(6).equals("1"));
					model.setLastActiveAt(Long.parseLong(cursor.getString(5)));
					model.setRecentWasCase(cursor.getString(3).equals("1"));
					model.setRecentWasImage(cursor.getString(2).equals("1"));
					model.setRecentChat(cursor.getString(4));
					
					if (model.getIsGroup()) {
						
						// a group recent chat set up for group's data
						String groupQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_WEB_ID + " = '" + cursor.getString(1) + "'";
						Cursor groupcursor = db.rawQuery(groupQuery, null);
						if (groupcursor.getCount() > 0) {

							groupcursor.moveToFirst();

							// groups name and image
							model.setFirstName(groupcursor.getString(2));
							// has no last name
							model.setLastName("");
							try {
								if(groupcursor.getString(4).isEmpty()) {
									model.setHasprofilePic(false);
								}
								else {
									model.setProfileImageUrl(groupcursor.getString(4));
									model.setHasprofilePic(true);
								}
							} catch (Exception e) {
								model.setHasprofilePic(false);
							}
							groupcursor.close();
						}
						else {
							// no group with this id
							groupcursor.close();
							continue;
						}
						
					}
					else {
						// a user recent chat set up for user's data
						String userQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + 
								" = '" + cursor.getString(1) + "'";
						Cursor usercursor = db.rawQuery(userQuery, null);
						if (usercursor.getCount() > 0) {

							usercursor.moveToFirst();

							// basic setup
							model.setFirstName(usercursor.getString(2));
							// The color is copied only when the column is neither null nor the
							// literal text "null", so the model keeps its default otherwise.
							if (usercursor.getString(14)!=null && !usercursor.getString(14).equals("null"))
								model.setcirclebackgroundcolor(usercursor.getString(14));	
							model.setLastName(usercursor.getString(3));
							try {
								if(usercursor.getString(10).isEmpty())
									model.setHasprofilePic(false);
								else {
									model.setProfileImageUrl(usercursor.getString(10));
									model.setHasprofilePic(true);
								}
							} catch (Exception e) {
								model.setHasprofilePic(false);
							}
							usercursor.close();
						}
						else {
							usercursor.close();
							continue;
						}
					}

					
					// Add count
					if (model.getIsGroup()) {
						String chatQuery = "SELECT  * FROM " + TABLE_GROUP_CHATS + " WHERE " + GROUP_CHAT_FROM + " = '" + cursor.getString(1) + "' AND " +
								GROUP_CHAT_IS_MESSAGE + " = '0' " +" AND " + GROUP_CHAT_READ + " = '0'";
						Cursor chatcursor = db.rawQuery(chatQuery, null);
						model.setUnreadCount(chatcursor.getCount());
						chatcursor.close();
					}
					else {
						String chatQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + CHAT_FROM + " = '" + cursor.getString(1) + "' AND " +
								CHAT_READ + " = '0'";
						Cursor chatcursor = db.rawQuery(chatQuery, null);
						model.setUnreadCount(chatcursor.getCount());
						chatcursor.close();
					}
					
					list.addItemToPojo(model);
					

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GROUP CHAT AND USER CHAT OPERATIONS

	public void setAllChatsAsReadForUser(String userId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CHAT_READ, true);

		db.update(TABLE_CHATS, initialValues, CHAT_FROM + " = '" + userId + "'", null);
	}
	
	public void setAllChatsAsReadForGroup(String groupId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(GROUP_CHAT_READ, true);

		// Matches on fromId, the same column the unread group counts read, not on groupWebId.
		db.update(TABLE_GROUP_CHATS, initialValues, GROUP_CHAT_FROM + " = '" + groupId + "'", null);
	}
	
	/**
	 * Ignores a webId that is already stored. Otherwise it inserts the chat, refreshes the
	 * partner's recent row, and plays a sound when the sender is not myId.
	 */
	public void newChatToDb(IndividualChatModel chatModel, String myId, Boolean isRead) {
		if (!checkIsDataAlreadyInDBorNot(TABLE_CHATS, CHAT_WEB_ID, chatModel.getChatId())) {
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(CHAT_WEB_ID, chatModel.getChatId());
			initialValues.put(CHAT_FROM, chatModel.getChatFromId());
			initialValues.put(CHAT_TO, chatModel.getChatToId());
			initialValues.put(CHAT_CONTENT_TEXT, chatModel.getChatContentText());
			initialValues.put(CHAT_READ, isRead);
			initialValues.put(CHAT_IS_GOURP, chatModel.getIsGroup());
			initialValues.put(CHAT_TYPE, chatModel.getType());
			initialValues.put(CHAT_HAS_CASE, chatModel.getHasCase());
			initialValues.put(CHAT_HAS_IMAGE, chatModel.getHasImage());
			
			if (chatModel.getHasImage()) {
				Log.d(TAG, "image url " + chatModel.getImageUrl());
				// has a image
				if (!chatModel.getImageUrl().isEmpty()) {
					initialValues.put(CHAT_IMAGE_URL, chatModel.getImageUrl());
				}
				if (!chatModel.getLocalImageUrl().isEmpty()) {
					initialValues.put(CHAT_LOCAL_IMAGE_URL, chatModel.getLocalImageUrl());
				}
				initialValues.put(CHAT_IMAGE_ID, chatModel.getImageId());
			}
			else if (chatModel.getHasCase()) {
				// has a file and can be viewed
				initialValues.put(CHAT_CASE_ID, chatModel.getCaseId());				
			}
			
	
			// chat Date
			initialValues.put(CHAT_CREATED_AT, chatModel.getChatDate());
			// The insert comes before the recent update, so the recent row and the unread count
			// describe a chat that is already stored.
			db.insert(TABLE_CHATS, null, initialValues);
			
			newRecentChat(chatModel, myId);
			
			// check if this chat is from another user
			if (!chatModel.getChatFromId().equals(myId)) {
				// other user chat 
				Log.d(TAG, "new chat arrival in db " + chatModel.getChatId() + " " + chatModel.getChatContentText());
				// play notification sound
				ChatNotificationSettings.notifyWithSoundOnly(context);
			}
		}
		else {
			Log.w(TAG, "chat already in table");
		}
	}
	
	public void chatImageWithIdSentToWeb(String chatWebId) {
		ContentValues initialValues = new ContentValues();
		// Sets contentType to "3" on the row with this webId.
		initialValues.put(CHAT_TYPE, "3");

		db.update(TABLE_CHATS, initialValues, CHAT_WEB_ID + " = '" + chatWebId + "'", null);
	}
	
	/**
	 * Runs when the server's id is not yet stored. It rewrites the row still known by
	 * chatIdToBeUpdated, including its webId, so the chat keeps its local _id but is found by the
	 * server id from then on. If no row has chatIdToBeUpdated, nothing is written, but the recent
	 * row is still refreshed.
	 */
	public void newChatImageToDb(IndividualChatModel chatModel, String myId, Boolean isRead, String chatIdToBeUpdated) {
		// replace the local chat id with the id which came from web
		if (!checkIsDataAlreadyInDBorNot(TABLE_CHATS, CHAT_WEB_ID, chatModel.getChatId())) {
			
			ContentValues initialValues = new ContentValues();
			// change chat id to new id which came from web
			initialValues.put(CHAT_WEB_ID, chatModel.getChatId());
			initialValues.put(CHAT_FROM, chatModel.getChatFromId());
			initialValues.put(CHAT_TO, chatModel.getChatToId());
			initialValues.put(CHAT_CONTENT_TEXT, chatModel.getChatContentText());
			initialValues.put(CHAT_READ, isRead);
			initialValues.put(CHAT_IS_GOURP, chatModel.getIsGroup());
			initialValues.put(CHAT_TYPE, chatModel.getType());
			initialValues.put(CHAT_HAS_CASE, chatModel.getHasCase());
			initialValues.put(CHAT_HAS_IMAGE, chatModel.getHasImage());
			
			if (chatModel.getHasImage()) {
				Log.d(TAG, "image url " + chatModel.getImageUrl());
				// has a image
				
				initialValues.put(CHAT_IMAGE_URL, chatModel.getImageUrl());
				initialValues.put(CHAT_IMAGE_ID, chatModel.getImageId());
			}
			else if (chatModel.getHasCase()) {
				// has a file and can be viewed
				initialValues.put(CHAT_CASE_ID, chatModel.getCaseId());				
			}
			
	
			// chat Date
			initialValues.put(CHAT_CREATED_AT, chatModel.getChatDate());
			// update chat here
			db.update(TABLE_CHATS, initialValues, CHAT_WEB_ID + " = '" + chatIdToBeUpdated + "'", null);
			
			// Unlike newChatToDb, this plays no notification sound.
			newRecentChat(chatModel, myId);
			
		}
		else {
			Log.w(TAG, "chat already in table");
		}
	}
	
	
	/**
	 * Writes a group system message with only its id, text, group id, isMessage 1 and the current
	 * time in milliseconds. fromId and contentType stay null, which is why readers handle these
	 * rows in a separate branch.
	 */
	public void newMessageChatToDb(String messageId, Boolean incoming, String groupWebId, String message) {
		if (!checkIsDataAlreadyInDBorNot(TABLE_GROUP_CHATS, GROUP_CHAT_WEB_ID, messageId)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_CHAT_WEB_ID, messageId);
			initialValues.put(GROUP_CHAT_IS_MESSAGE, true);
			initialValues.put(GROUP_CHAT_CONTENT_TEXT, message);
			initialValues.put(GROUP_CHAT_WEB_ID_OF_GROUP, groupWebId);
			initialValues.put(GROUP_CHAT_CREATED_AT, Calendar.getInstance().getTimeInMillis());

			db.insert(TABLE_GROUP_CHATS, null, initialValues);
			Log.d(TAG, "message added to db ");
		}
		else {
			Log.w(TAG, "message already in db ");
		}
	}
	
	
	
	/**
	 * Group counterpart of newChatToDb. It stores the chat, then refreshes the group's recent row,
	 * then plays a sound only for incoming chats. A repeated webId is skipped with a warning.
	 */
	public void newGroupChatToDb(Boolean incoming, IndividualChatModel chatModel, String myId, Boolean isRead) {
		Log.d(TAG, "adding chat to db with id " + chatModel.getChatId());
		// check if this is a new chat if not then go ahead
		if (!checkIsDataAlreadyInDBorNot(TABLE_GROUP_CHATS, GROUP_CHAT_WEB_ID, chatModel.getChatId())) {
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_CHAT_WEB_ID, chatModel.getChatId());
			initialValues.put(GROUP_CHAT_FROM, chatModel.getChatFromId());
			initialValues.put(GROUP_CHAT_FROM_USER_ID, chatModel.getGroupChatFromUserId());
			// The group's web id is taken from the model's to-id, so it is the key
			// fetchChatsForFromOrToWithGroupId selects on.
			initialValues.put(GROUP_CHAT_WEB_ID_OF_GROUP, chatModel.getChatToId());
			initialValues.put(GROUP_CHAT_CONTENT_TEXT, chatModel.getChatContentText());
			// CHAT_READ and CHAT_IS_GOURP have the same strings as the group table's isRead and
			// isGroup columns, so these values land in group_chat_data.
			initialValues.put(CHAT_READ, isRead);
			initialValues.put(CHAT_IS_GOURP, chatModel.getIsGroup());
			initialValues.put(GROUP_CHAT_TYPE, chatModel.getType());
			initialValues.put(GROUP_CHAT_HAS_CASE, chatModel.getHasCase());
			initialValues.put(GROUP_CHAT_HAS_IMAGE, chatModel.getHasImage());
			
			if (chatModel.getHasImage()) {
				Log.d(TAG, "image url " + chatModel.getImageUrl());
				// has a image
				if (!chatModel.getImageUrl().isEmpty()) {
					initialValues.put(GROUP_CHAT_IMAGE_URL, chatModel.getImageUrl());
				}
				if (!chatModel.getLocalImageUrl().isEmpty()) {
					initialValues.put(GROUP_LOCAL_IMAGE_URL, chatModel.getLocalImageUrl());
				}
				
				initialValues.put(GROUP_CHAT_IMAGE_ID, chatModel.getImageId());
			}
			else if (chatModel.getHasCase()) {
				// has a file and can be viewed
				initialValues.put(GROUP_CHAT_CASE_ID, chatModel.getCaseId());				
			}
			
	
			// chat Date
			initialValues.put(GROUP_CHAT_CREATED_AT, chatModel.getChatDate());
			// a regular chat, not a group system message
			initialValues.put(GROUP_CHAT_IS_MESSAGE, false);
			// Only this writer sets the color column. newGroupChatImageToDb does not change it.
			initialValues.put(GROUP_CHAT_COLOR, chatModel.getColor());
			

			db.insert(TABLE_GROUP_CHATS, null, initialValues);
			Log.w(TAG, "group chat written to db");
			newRecentGroupChat(incoming, chatModel, myId);
			if (incoming)
				ChatNotificationSettings.notifyWithSoundOnly(context);
			

		}
		else {
			Log.w(TAG, "group chat already in table");
		}
	}
	
	/**
	 * Group counterpart of newChatImageToDb. It rewrites the row known by chatIdToBeUpdated with
	 * the server id and fields, keeps its localImageUrl and color, and plays no sound.
	 */
	public void newGroupChatImageToDb(Boolean incoming, IndividualChatModel chatModel, String myId, Boolean isRead, String chatIdToBeUpdated) {
		if (!checkIsDataAlreadyInDBorNot(TABLE_GROUP_CHATS, GROUP_CHAT_WEB_ID, chatModel.getChatId())) {
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_CHAT_WEB_ID, chatModel.getChatId());
			initialValues.put(GROUP_CHAT_FROM, chatModel.getChatFromId());
			initialValues.put(GROUP_CHAT_FROM_USER_ID, chatModel.getGroupChatFromUserId());
			initialValues.put(GROUP_CHAT_WEB_ID_OF_GROUP, chatModel.getChatToId());
			initialValues.put(GROUP_CHAT_CONTENT_TEXT, chatModel.getChatContentText());
			initialValues.put(CHAT_READ, isRead);
			initialValues.put(CHAT_IS_GOURP, chatModel.getIsGroup());
			initialValues.put(GROUP_CHAT_TYPE, chatModel.getType());
			initialValues.put(GROUP_CHAT_HAS_CASE, chatModel.getHasCase());
			initialValues.put(GROUP_CHAT_HAS_IMAGE, chatModel.getHasImage());
			
			if (chatModel.getHasImage()) {
				Log.d(TAG, "image url " + chatModel.getImageUrl());
				// has a image
				
				initialValues.put(GROUP_CHAT_IMAGE_URL, chatModel.getImageUrl());
				initialValues.put(GROUP_CHAT_IMAGE_ID, chatModel.getImageId());
			}
			else if (chatModel.getHasCase()) {
				// has a file and can be viewed
				initialValues.put(GROUP_CHAT_CASE_ID, chatModel.getCaseId());				
			}
			
	
			// chat Date
			initialValues.put(GROUP_CHAT_CREATED_AT, chatModel.getChatDate());
			// Set explicitly so the replaced row counts as a normal chat in the unread and reader
			// queries.
			initialValues.put(GROUP_CHAT_IS_MESSAGE, false);
			// update chat here
			db.update(TABLE_GROUP_CHATS, initialValues, GROUP_CHAT_WEB_ID + " = '" + chatIdToBeUpdated + "'", null);
			
			Log.w(TAG, "group chat written to db");
			
			newRecentGroupChat(incoming, chatModel, myId);

		}
		else {
			Log.w(TAG, "group chat already in table");
		}
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MEMMBERS SUBSCRIBE AND UNSUBSCRIBE AND BLOCK AND UNBLOCK
	
	public void userIsSubscribed(String userId) {
		// Stored as 1. isUserSubscribed reads it back from position 8.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MEMBER_SUBSCRIBED, true);

		db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_WEB_ID + " = '" + userId + "'", null);
	}

	public void userIsUnSubscribed(String userId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MEMBER_SUBSCRIBED, false);

		db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_WEB_ID + " = '" + userId + "'", null);
	}

	/**
	 * Returns false both for an unknown user and when reading the column throws, for example on a
	 * null value, so false does not mean the user is known.
	 */
	public Boolean isUserSubscribed(String userId) {
		Boolean memberStatus ;
		
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + " = '" + userId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				try {
					cursor.moveToFirst();
					memberStatus = cursor.getString(8).equals("1");
					return memberStatus ;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		} finally {
			cursor.close();
		}

	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MEMBER ONLINE AND OFFLINE
	
	public void userIsOnline(String status, String userId) {
		ContentValues initialValues = new ContentValues();
		// Presence and status change together. A userId not in members changes no row.
		initialValues.put(KEY_MEMBER_PRESENCE, "2"); // presence 1 -> offline, 2 -> online
		initialValues.put(KEY_MEMBER_STATUS, status);

		db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_WEB_ID + " = '" + userId + "'", null);
	}

	public void userIsOffline(String status, String userId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MEMBER_PRESENCE, "1"); // presence 1 -> offline, 2 -> online
		initialValues.put(KEY_MEMBER_STATUS, status);	

		db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_WEB_ID + " = '" + userId + "'", null);
	}
	
	

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MEMBER BLOCK AND UNBLOCK

	public void blockUserWithWebId(String userId) {
		ContentValues initialValues = new ContentValues();
		// Stored as 1, which removes the member from every member reader here, since they filter
		// on memberBlocked = '0'.
		initialValues.put(KEY_MEMBER_BLOCKED, true); 

		db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_WEB_ID + " = '" + userId + "'", null);
		Log.d(TAG, "user is blocked");
	}

	public void unBlockUserWithWebId(String userId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MEMBER_BLOCKED, false); 

		db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_WEB_ID + " = '" + userId + "'", null);
		Log.d(TAG, "user is un blocked");
	}

	/**
	 * Returns true only when position 11 holds "1". An unknown user or a failed read gives false.
	 */
	public Boolean isUserBlocked(String userId) {
		Boolean memberBlocked ;
		
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + " = '" + userId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				try {
					cursor.moveToFirst();
					memberBlocked = cursor.getString(11).equals("1");
					return memberBlocked ;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		} finally {
			cursor.close();
		}

	}


	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MEMBER ONLINE AND OFFLINE

	public Boolean isUserWithIdOffline(String userId) {
		// Returns true only for a stored presence of "1". An unknown user gives false, so false
		// does not show that the user is online.
		Boolean memberOffline ;
		
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + " = '" + userId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				try {
					cursor.moveToFirst();
					memberOffline = cursor.getString(9).equals("1");
					return memberOffline ;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		} finally {
			cursor.close();
		}

	}
	
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CHAT DELIEVERED AND READ
	
	public void chatIsDelivered(String chatId) {
		// For individual chat and group chat
		if (checkIsDataAlreadyInDBorNot(TABLE_CHATS, CHAT_WEB_ID, chatId)) {
			// its a inidvidual chat
			ContentValues initialValues = new ContentValues();
			// One-to-one rows get type "4" and group rows get "3". Because the group branch is an
			// else, a webId stored in both tables only changes the one-to-one row.
			initialValues.put(CHAT_TYPE, "4");

			db.update(TABLE_CHATS, initialValues, CHAT_WEB_ID + " = '" + chatId + "'", null);
		}
		else if (checkIsDataAlreadyInDBorNot(TABLE_GROUP_CHATS, GROUP_CHAT_WEB_ID, chatId)) {
			// its a group chat
			ContentValues initialValues = new ContentValues();
			initialValues.put(GROUP_CHAT_TYPE, "3");
			

			db.update(TABLE_GROUP_CHATS, initialValues, GROUP_CHAT_WEB_ID + " = '" + chatId + "'", null);
		}
		
	}
	
	/**
	 * Moves only rows at type "4" to "5", for chats in either direction with this user. For
	 * example, a row still at "3" is left unchanged.
	 */
	public void chatForUserIdIsRead(String userWebId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CHAT_TYPE, "5");

		db.update(TABLE_CHATS, initialValues, CHAT_TYPE + " = '4' AND " + "(" + CHAT_FROM + " = '" + userWebId 
				+ "'" + " OR " + CHAT_TO + " = '" + userWebId + "')", null);
	}
	
	/**
	 * True when any chat addressed to userWebId has a contentType other than "5". Rows with a null
	 * contentType are not counted, because != with NULL is not true in SQL.
	 */
	public Boolean isThereAnyUnReadPacketsForUser(String userWebId) {
		Boolean messagetoread = false;
		
		String selectQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + CHAT_TO + " = '" + userWebId +"' AND "
				+ CHAT_TYPE + " != '5'";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				messagetoread = true;
			} else {
				messagetoread = false;
			}
		} finally {
			cursor.close();
		}
		
		return messagetoread;
		
	}
	
	/**
	 * Checks only the one-to-one table. A group chat id returns false.
	 */
	public Boolean isThereAChatWithId(String chatWebId) {
		Boolean chat = false;
		
		String selectQuery = "SELECT  * FROM " +  TABLE_CHATS + " WHERE " + CHAT_WEB_ID + " = '" + chatWebId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				chat = true;
			}
			else {
				chat = false;
			}
		} finally {
			cursor.close();
		}
        
		return chat;
	}
	
		
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CLEAR HISTORY
		
	public void clearAllChatsFromOrToWithId(String otherUserId) {
		// Empties the shared list and then deletes the chats in both directions. The recent row
		// for this user is kept.
		IndividualChatList individualChatList = IndividualChatList.getInstance();
		individualChatList.clearList();
		db.delete(TABLE_CHATS, CHAT_FROM + " = '" + otherUserId + "' OR " + CHAT_TO + " = '" + otherUserId + "'"
				, null);
	}


	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GROUP AND USER CHATS OPERATIONS

	
	public void fetchChatsForFromOrToWithId(String otherUserId) {
		
		IndividualChatList individualChatList = IndividualChatList.getInstance();
		individualChatList.clearList();

		// Loads both directions of the conversation, oldest first by createdAt, which is compared
		// as text.
		String selectQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + CHAT_FROM + " = '" + otherUserId + "' OR " +
				CHAT_TO + " = '" + otherUserId + "' ORDER BY " + CHAT_CREATED_AT + " ASC";

		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			// loop over this to fetch all chat_data
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				do {
					// for each chat from chat db
					
					IndividualChatModel chatModel = new IndividualChatModel();
					
					chatModel.setChatId(cursor.getString(1));
					chatModel.setChatContentText(cursor.getString(4));
					chatModel.setIsGroup(false); // its a single user so its not a group chat
					chatModel.setIsMessage(false);
					// A chat counts as mine whenever its sender is not the other user, so any row
					// matched through toId is marked mine.
					if(cursor.getString(2).equals(otherUserId))
					{
						chatModel.setIsThisMyChat(false);
					}else
					{
						
						chatModel.setIsThisMyChat(true);
					}
					// Check if chat has case connected with it
					if (cursor.getString(9).equals("1")) {
						// case connection exists
						chatModel.setHasCase(true);
						// case id
						chatModel.setCaseId(cursor.getString(6));
						
						// fetch case
						String caseQuery = "SELECT  * FROM " +  TABLE_CASE + " WHERE " + CASE_WEB_ID + " ='" +
								cursor.getString(6) + "'";
						// Case rows are looked up by the chat's caseId at position 6. If the case
						// is missing, the chat keeps hasCase true but has no title or files.
						Cursor casecursor = db.rawQuery(caseQuery, null);
						if (casecursor.getCount() > 0) {

							// The title is age + " YEAR OLD " + sex, so age "42" and sex "F" give
							// "42 YEAR OLD F".
							casecursor.moveToFirst();
							// get files
							chatModel.setCaseTitle(casecursor.getString(2) + " YEAR OLD " + casecursor.getString(3));
							chatModel.setCaseDescription(casecursor.getString(4));

							// create files for this case
							String filesQuery = "SELECT  * FROM " + TABLE_FILE + " WHERE " + FILE_CASE_ID +" ='" +
									cursor.getString(6) + "'";
							Cursor filesCursor = db.rawQuery(filesQuery, null);
							ArrayList<FileModel> files = new ArrayList<FileModel>();
							if (filesCursor.getCount() > 0) {

								filesCursor.moveToFirst();
								
								do {
									
									FileModel fileModel = new FileModel();
									
									fileModel.setCaseId(cursor.getString(6));
									fileModel.setFileurl(filesCursor.getString(3));
									try {
										// Found by name because the column was added by an
										// upgrade. A missing column or null value ends in the
										// catch and an empty path.
										fileModel.setFileLocalUrl(filesCursor.getString(filesCursor.getColumnIndex(FILE_LOCAL_URL)));
										// The literal text "null" is turned into an empty string,
										// so callers can test for an empty string only.
										if (fileModel.getFileLocalUrl().equals("null")) {
											// make it empty string
											fileModel.setFileLocalUrl("");
										}
									} catch (Exception e) {
										e.printStackTrace();
										fileModel.setFileLocalUrl("");
									}
									fileModel.setFileWebId(filesCursor.getString(1));
									files.add(fileModel);
								} while (filesCursor.moveToNext());

							} else {
								Log.w(TAG, "no files found");
							}
							filesCursor.close();
							chatModel.setFileModels(files);
						} else {
							Log.w(TAG, "no case found for this token");
						}
						casecursor.close();

					} else {
					    chatModel.setHasCase(false);
					}
					if (cursor.getString(10).equals("1")) {
						// has image awesome so get image
						chatModel.setHasImage(true);
						chatModel.setImageId(cursor.getString(13));
						chatModel.setImageUrl(cursor.getString(7));
						try {
							// Position 14 is localImageUrl in CHAT_DATA_TABLE_CREATE. A failed
							// read falls back to an empty path.
							chatModel.setLocalImageUrl(cursor.getString(14));
						} catch (Exception e) {
							e.printStackTrace();
							chatModel.setLocalImageUrl("");
						}
						Log.d(TAG, "image url fetched from db " +cursor.getString(7));
					}
					else {
					    chatModel.setHasImage(false);
					}
					chatModel.setChatFromId(cursor.getString(2));
					// Both parses throw on a null or non-numeric column, which would end the whole
					// fetch with the list only partly filled.
					chatModel.setType(Integer.parseInt(cursor.getString(5)));
					chatModel.setChatDate(Long.parseLong(cursor.getString(8)));

					individualChatList.addMemberToPojo(chatModel);

				} while (cursor.moveToNext());
			} else {
				Log.w(TAG, "no chats found for this query");
			}

		} finally {
			cursor.close();
		}
	}
	
	public void clearChatsForFromOrToWithGroupId(String otherGroupId) {
		IndividualChatList individualChatList = IndividualChatList.getInstance();
		individualChatList.clearList();
		// Deletes the group's chats and system messages, matched by either groupWebId or fromId,
		// after first emptying the shared list.
		db.delete(TABLE_GROUP_CHATS, GROUP_CHAT_WEB_ID_OF_GROUP + " = '" + otherGroupId + "' OR " + 
				GROUP_CHAT_FROM + " = '" + otherGroupId + "'", null);
	}
	
	
	
	/**
	 * Loads the group's chats and system messages, oldest first, into the shared
	 * IndividualChatList. Each row goes through the message branch or the full chat branch
	 * depending on position 15.
	 */
	public void fetchChatsForFromOrToWithGroupId(String otherGroupId, String myId) {
		
		IndividualChatList individualChatList = IndividualChatList.getInstance();
		individualChatList.clearList();
		
		
		String selectQuery = "SELECT  * FROM " + TABLE_GROUP_CHATS + " WHERE " + GROUP_CHAT_WEB_ID_OF_GROUP + " = '" + otherGroupId + "' OR " +
				GROUP_CHAT_FROM + " = '" + otherGroupId + "' ORDER BY " + GROUP_CHAT_CREATED_AT + " ASC";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			// loop over this to fetch all chat_data
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				do {
					// for each chat from chat db
					
					IndividualChatModel chatModel = new IndividualChatModel();
					
					/*
					 * Chat model table_group_chats
					 * 
					 * 0 -> id 1 -> webid  2-> fromid 3-> group webid 4 -> message text 5-> type 6-> case id
					 * 7 -> image url 8-> created at 9-> has case 10 -> hasImage 11-> isGroup 12-> isread 13-> image id
					 * 14 -> fromuserid  15 -> isMessage 16 -> local image url
					 */
					
					if (cursor.getString(15).equals("1")) {
						// this is not a chat it is a message
						chatModel.setIsMessage(true);
						// get all other values
						chatModel.setChatId(cursor.getString(1));
						// System messages have null fromId and contentType, so this branch reads
						// only the id, group and text. The chat branch would call equals on a null
						// sender and Integer.parseInt on a null type.
						chatModel.setIsGroup(true);
						chatModel.setChatToId(cursor.getString(3));
						chatModel.setChatContentText(cursor.getString(4));
					}
					else {
						// this is a chat not a message
						chatModel.setIsMessage(false);
						
						chatModel.setChatId(cursor.getString(1));
						chatModel.setChatContentText(cursor.getString(4));
						chatModel.setIsGroup(true); // its a group so its a group chat
						chatModel.setChatToId(cursor.getString(3));
						chatModel.setGroupChatFromUserId(cursor.getString(14));
						
						
						// Ownership compares fromId with myId here, while the one-to-one reader
						// compares the sender with the other user's id.
						if (cursor.getString(2).equals(myId)) {
							chatModel.setIsThisMyChat(true);
						} else {

							chatModel.setIsThisMyChat(false);
						}
						// Check if chat has case connected with it
						if (cursor.getString(9).equals("1")) {
							// case connection exists
							chatModel.setHasCase(true);
							// case id
							chatModel.setCaseId(cursor.getString(6));
							
							// fetch case
							String caseQuery = "SELECT  * FROM " +  TABLE_CASE + " WHERE " + CASE_WEB_ID + " ='" +
									cursor.getString(6) + "'";
							Cursor casecursor = db.rawQuery(caseQuery, null);
							if (casecursor.getCount() > 0) {

								casecursor.moveToFirst();
								// get files
								chatModel.setCaseTitle(casecursor.getString(2) + " YEAR OLD " + casecursor.getString(3));
								chatModel.setCaseDescription(casecursor.getString(4));

								// create files for this case
								String filesQuery = "SELECT  * FROM " + TABLE_FILE + " WHERE " + FILE_CASE_ID +" ='" +
										cursor.getString(6) + "'";
								Cursor filesCursor = db.rawQuery(filesQuery, null);
								ArrayList<FileModel> files = new ArrayList<FileModel>();
								if (filesCursor.getCount() > 0) {

									filesCursor.moveToFirst();
									
									do {
										
										FileModel fileModel = new FileModel();
										
										fileModel.setCaseId(cursor.getString(6));
										fileModel.setFileurl(filesCursor.getString(3));
										try {
											fileModel.setFileLocalUrl(filesCursor.getString(filesCursor.getColumnIndex(FILE_LOCAL_URL)));
											if (fileModel.getFileLocalUrl().equals("null")) {
												// make it empty string
												fileModel.setFileLocalUrl("");
											}
										} catch (Exception e) {
											e.printStackTrace();
											fileModel.setFileLocalUrl("");
										}
										fileModel.setFileWebId(filesCursor.getString(1));
										files.add(fileModel);
									} while (filesCursor.moveToNext());

								} else {
									Log.w(TAG, "no files found");
								}
								filesCursor.close();
								chatModel.setFileModels(files);
							} else {
								Log.w(TAG, "no case found for this token");
							}
							casecursor.close();

						} else {
						    chatModel.setHasCase(false);
						}
						if (cursor.getString(10).equals("1")) {
							// has image awesome so get image
							chatModel.setHasImage(true);
							chatModel.setImageId(cursor.getString(13));
							chatModel.setImageUrl(cursor.getString(7));
							try {
								// Position 16 is localImageUrl in GROUP_CHAT_DATA_TABLE_CREATE. A
								// failed read gives an empty path.
								chatModel.setLocalImageUrl(cursor.getString(16));
							} catch (Exception e) {
								e.printStackTrace();
								chatModel.setLocalImageUrl("");
							}
							Log.d(TAG, "image url fetched from db " +cursor.getString(7));
						}
						else {
						    chatModel.setHasImage(false);
						}
						
						chatModel.setChatFromId(cursor.getString(2));
						chatModel.setType(Integer.parseInt(cursor.getString(5)));
						chatModel.setChatDate(Long.parseLong(cursor.getString(8)));

						
					}
					
					// add it to pojo list
					individualChatList.addMemberToPojo(chatModel);

				} while (cursor.moveToNext());
			} else {
				Log.w(TAG, "no chats found for this query");
			}

		} finally {
			cursor.close();
		}
	}
		
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Members original operations

	public void addMemberToDb(MembersModel membersModel) {
		// Upsert keyed on memberSpareId, not memberId. An update may therefore change a member's
		// memberId while the spare id stays the same.
		if (!checkIsDataAlreadyInDBorNot(TABLE_MEMBERS, KEY_MEMBER_SPARE_ID, membersModel.getMemberSpareId())) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_MEMBER_WEB_ID, membersModel.getMemberId());
			initialValues.put(KEY_MEMBER_FIRST_NAME, membersModel.getMemberFirstName());
			initialValues.put(KEY_MEMBER_LAST_NAME, membersModel.getMemberLastName());
			initialValues.put(KEY_MEMBER_DESIGNATION, membersModel.getMemberDesignation());
			initialValues.put(KEY_MEMBER_SPARE_ID, membersModel.getMemberSpareId());
			initialValues.put(KEY_MEMBER_STATUS, membersModel.getMemberStatus());
			// New members start with presence "1", subscribed false and blocked false.
			initialValues.put(KEY_MEMBER_PRESENCE, "1"); // concerned to offline 
			initialValues.put(KEY_MEMBER_CITY, membersModel.getMemberCity());
			try {
				initialValues.put(KEY_MEMBER_STATE, membersModel.getMemberState());
			} catch (Exception e) {
				e.printStackTrace();
				initialValues.put(KEY_MEMBER_STATE, "");
			}
			
			initialValues.put(KEY_MEMBER_CONNECTED, membersModel.getMemberConnected());
			initialValues.put(KEY_MEMBER_SUBSCRIBED, false);
			initialValues.put(KEY_MEMBER_PROFILE_PIC, membersModel.getMemberProfilePic());
			initialValues.put(KEY_MEMBER_BLOCKED, false);
			initialValues.put(KEY_MEMBER_COLOR, membersModel.getColor());

			db.insert(TABLE_MEMBERS, null, initialValues);
		} else {
			
			// members card operations on db
			ContentValues initialValues = new ContentValues();
			// The update path leaves presence, subscribed and blocked out, so those stored values
			// survive a profile refresh.
			initialValues.put(KEY_MEMBER_WEB_ID, membersModel.getMemberId());
			initialValues.put(KEY_MEMBER_FIRST_NAME, membersModel.getMemberFirstName());
			initialValues.put(KEY_MEMBER_LAST_NAME, membersModel.getMemberLastName());
			initialValues.put(KEY_MEMBER_DESIGNATION, membersModel.getMemberDesignation());
			initialValues.put(KEY_MEMBER_STATUS, membersModel.getMemberStatus());
			initialValues.put(KEY_MEMBER_CITY, membersModel.getMemberCity());
			try {
				initialValues.put(KEY_MEMBER_STATE, membersModel.getMemberState());
			} catch (Exception e) {
				e.printStackTrace();
				initialValues.put(KEY_MEMBER_STATE, "");
			}
			initialValues.put(KEY_MEMBER_CONNECTED, membersModel.getMemberConnected());
			initialValues.put(KEY_MEMBER_PROFILE_PIC, membersModel.getMemberProfilePic());
			System.out.println("cc123"+membersModel.getColor());
			initialValues.put(KEY_MEMBER_COLOR, membersModel.getColor());

			db.update(TABLE_MEMBERS, initialValues, KEY_MEMBER_SPARE_ID + " = '" + membersModel.getMemberSpareId() + "'", null);
			
		}
	}

	public void getAllMembersList(String myId) {
		MembersList membersList = MembersList.getInstance();
		membersList.clearList();
		// Excludes myId, blocked members and rows with an empty memberId, and sorts by lower-cased
		// first name so case does not affect order.
		String selectQuery = "SELECT * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + " != '" + myId +
				"' AND " + KEY_MEMBER_BLOCKED + " = '0' AND " +	KEY_MEMBER_WEB_ID + " != '' ORDER BY LOWER(" + 
				KEY_MEMBER_FIRST_NAME
				+ ")";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			System.out.println("Count" + cursor.getCount());
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					MembersModel membersModel = new MembersModel();

					membersModel.setId(cursor.getString(0));
					membersModel.setMemberId(cursor.getString(1));
					membersModel.setMemberSpareId(cursor.getString(12));
					membersModel.setMemberFirstName(cursor.getString(2));
					membersModel.setMemberLastName(cursor.getString(3));
					membersModel.setMemberStatus(cursor.getString(4));
					membersModel.setMemberDesignation(cursor.getString(5));
					membersModel.setMemberCity(cursor.getString(6));
					membersModel.setMemberProfilePic(cursor.getString(10));
					// Reads color from position 14 as an int, although the column is VARCHAR.
					membersModel.setColor(cursor.getInt(14));
					try {
						// State is found by name because it was added by the version 37 upgrade.
						membersModel.setMemberState(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_STATE)));
					} catch (Exception e) {
						e.printStackTrace();
						membersModel.setMemberState("");
					}
				
					membersModel.setMemberConnected(cursor.getString(7).equals("1"));
					membersList.addMemberToPojo(membersModel);

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}

	}
	
	/**
	 * Non-blocked members whose first or last name contains name, sorted by first name. The bound
	 * pattern "%name%" matches anywhere in the name.
	 */
	public void getAllMemberList(String myId, String name) {
		MembersList membersList = MembersList.getInstance();
		membersList.clearList();

		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_BLOCKED + " ='0' AND (" +
				KEY_MEMBER_FIRST_NAME + " LIKE ? OR " +	KEY_MEMBER_LAST_NAME 
				+ " LIKE ?) " + "ORDER BY " + KEY_MEMBER_FIRST_NAME + " ASC";
		String namePattern = "%" + name + "%";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { namePattern, namePattern });
			System.out.println("Count" + cursor.getCount());
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					MembersModel membersModel = new MembersModel();

					membersModel.setId(cursor.getString(0));
					membersModel.setMemberId(cursor.getString(1));
					membersModel.setMemberSpareId(cursor.getString(12));
					membersModel.setMemberFirstName(cursor.getString(2));
					membersModel.setMemberLastName(cursor.getString(3));
					membersModel.setMemberStatus(cursor.getString(4));
					membersModel.setMemberDesignation(cursor.getString(5));
					membersModel.setMemberCity(cursor.getString(6));
					membersModel.setMemberProfilePic(cursor.getString(10));
					membersModel.setColor(cursor.getInt(14));
				
					try {
						membersModel.setMemberState(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_STATE)));
					} catch (Exception e) {
						e.printStackTrace();
						membersModel.setMemberState("");
					}
				
					membersModel.setMemberConnected(cursor.getString(7).equals("1"));
					membersList.addMemberToPojo(membersModel);

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}
	}

	/**
	 * Fills the separate member directory singleton with every non-blocked member. COLLATE NOCASE
	 * makes the first-name sort ignore case.
	 */
	public void getAllMembersForMemberDirectoryList(String myId) {
		com.android.memberdirectory.MembersList membersList = com.android.memberdirectory.MembersList.getInstance();
		membersList.clearList();
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS +" WHERE " + KEY_MEMBER_BLOCKED +
				 " = '0' ORDER BY "+KEY_MEMBER_FIRST_NAME+" COLLATE NOCASE ASC";
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					com.android.memberdirectory.MembersModel membersModel = new com.android.memberdirectory.MembersModel();

					membersModel.set_id(cursor.getInt(0));
					membersModel.setMemberId(cursor.getString(1));
					membersModel.setMemberFirstName(cursor.getString(2));
					membersModel.setMemberSpareId(cursor.getString(12));

					membersModel.setMemberLastName(cursor.getString(3));
					membersModel.setMemberStatus(cursor.getString(4));
					membersModel.setMemberDesignation(cursor.getString(5));
					try {
						membersModel.setMemberProfilePic(cursor.getString(10));

						// A null picture or the text "null" becomes an empty string, so the
						// directory sees only a url or an empty string.
						if (membersModel.getMemberProfilePic() != null) {
							if (membersModel.getMemberProfilePic().equals(
									"null"))
								membersModel.setMemberProfilePic("");
						} else {
							membersModel.setMemberProfilePic("");
						}
					} catch (Exception e) {
						e.printStackTrace();
						membersModel.setMemberProfilePic("");
					}

					membersModel.setMemberCity(cursor.getString(6));
					try {
						membersModel.setMemberState(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_STATE)));
					} catch (Exception e) {
						e.printStackTrace();
						membersModel.setMemberState("");
					}

					membersModel.setMemberConnected(cursor.getString(7).equals(
							"1"));
					membersList.addMemberToPojo(membersModel);

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}

	}

	/**
	 * Counts every member row, blocked ones included.
	 */
	public int getCountOfMembersList() {
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			return cursor.getCount();

		} finally {
			cursor.close();
		}

	}
	
	/**
	 * Adds up the same per-entry unread counts that getRecentChats shows. For example, a user row
	 * with 3 unread and a group with 2 unread non-message chats give 5. Partners with no recent
	 * row are not counted.
	 */
	public int getUnReadCountOfGroupsAndUsers() {
		int count = 0;
		// loop over recents table to add unread counts of all chats
		
		String selectQuery = "SELECT  * FROM " + TABLE_RECENT_CHATS;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					// check which count to use chat or group chat
					
					Boolean isGroup = cursor.getString(6).equals("1");
					
					if (isGroup) {
						String chatQuery = "SELECT  * FROM " + TABLE_GROUP_CHATS + " WHERE " + GROUP_CHAT_FROM + " = '" + cursor.getString(1) + "' AND " +
								GROUP_CHAT_IS_MESSAGE + " = '0' " +" AND " + GROUP_CHAT_READ + " = '0'";
						Cursor chatcursor = db.rawQuery(chatQuery, null);
						
						// Add count to main count i.e count of unread
						count = count + chatcursor.getCount();
						chatcursor.close();
						
					}
					else {
						String chatQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + CHAT_FROM + " = '" + cursor.getString(1) + "' AND " +
								CHAT_READ + " = '0'";
						Cursor chatcursor = db.rawQuery(chatQuery, null);
					
						// Add count to main count i.e count of unread
						count = count +  chatcursor.getCount();
						chatcursor.close();
					}

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}

		return count;

	}

	public void getMembersListWithToken(String myId, String token) {
		MembersList membersList = MembersList.getInstance();
		membersList.clearList();
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_BLOCKED + 
				" ='0' AND " + KEY_MEMBER_WEB_ID + " != ? AND (" +
				KEY_MEMBER_FIRST_NAME + " LIKE ? OR " +	KEY_MEMBER_LAST_NAME 
				+ " LIKE ?) " + "ORDER BY " + KEY_MEMBER_FIRST_NAME + " ASC";
		String tokenPattern = "%" + token + "%";

		Cursor cursor = null;
		try {
			// myId is bound into the != test, and the token is matched anywhere in the first or
			// last name.
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(myId), tokenPattern, tokenPattern });
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					MembersModel membersModel = new MembersModel();

				// Repeats the SQL exclusion of myId, so a matching row for the current user never
				// reaches the list.
				if (!cursor.getString(1).equals(myId)) {
					membersModel.setMemberId(cursor.getString(1));
					membersModel.setMemberSpareId(cursor.getString(12));

					membersModel.setMemberFirstName(cursor.getString(2));
					membersModel.setMemberLastName(cursor.getString(3));
					membersModel.setMemberStatus(cursor.getString(4));
					membersModel.setMemberDesignation(cursor.getString(5));
					membersModel.setMemberCity(cursor.getString(6));
					membersModel.setColor(cursor.getInt(14));
					membersModel.setMemberConnected(cursor.getString(7).equals(
							"1"));

					membersList.addMemberToPojo(membersModel);
				}
				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}
	}
	
	public void removeMemberWithId(String id) {
		// Deletes by spare id, the same key addMemberToDb uses.
		int removedRowCount = db.delete(TABLE_MEMBERS, KEY_MEMBER_SPARE_ID + " = '" + id + "'", null);
		Log.d(TAG, "the number of members removed " +removedRowCount);
	}

	/**
	 * Prefix search for the directory over last name, first name, city and state, limited to
	 * non-blocked members and sorted by first name in descending order.
	 */
	public void getMembersListWithTokenForMemberDirectoryList(String myId,
			String token) {
		com.android.memberdirectory.MembersList membersList = com.android.memberdirectory.MembersList
				.getInstance();
		membersList.clearList();
		
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE "+  
				KEY_MEMBER_BLOCKED +
				" ='0' AND " + "((" + KEY_MEMBER_LAST_NAME +
				" LIKE ?" + " OR " + KEY_MEMBER_FIRST_NAME 
				+ " LIKE ?" + ") OR ("
				+ KEY_MEMBER_CITY + " LIKE ?"  
				+ " OR " + KEY_MEMBER_STATE + " LIKE ?" + "))"
				+ " ORDER BY " +
				KEY_MEMBER_FIRST_NAME	+ " DESC";
		// Only a trailing % is added, so the token must start the field. "Ja" matches "James" but
		// not "Benjamin".
		String tokenPattern = token + "%";
		System.out.println("Debug Member Query=="+selectQuery);
		

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { tokenPattern, tokenPattern, tokenPattern, tokenPattern });
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					com.android.memberdirectory.MembersModel membersModel = new com.android.memberdirectory.MembersModel();

					membersModel.setMemberId(cursor.getString(1));
					membersModel.setMemberSpareId(cursor.getString(12));
					membersModel.setMemberFirstName(cursor.getString(2));
					membersModel.setMemberLastName(cursor.getString(3));
					System.out.println("Debug Member Name="+cursor.getString(2)+" "+cursor.getString(3));
					try {
						membersModel.setMemberProfilePic(cursor.getString(10));
						if (membersModel.getMemberProfilePic() != null) {
							if (membersModel.getMemberProfilePic().equals(
									"null"))
								membersModel.setMemberProfilePic("");
						} else {
							membersModel.setMemberProfilePic("");
						}
					} catch (Exception e) {
						e.printStackTrace();
						membersModel.setMemberProfilePic("");
					}
					membersModel.setMemberStatus(cursor.getString(4));
					membersModel.setMemberDesignation(cursor.getString(5));

					membersModel.setMemberCity(cursor.getString(6));
					try {
						membersModel.setMemberState(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_STATE)));
					} catch (Exception e) {
						e.printStackTrace();
						membersModel.setMemberState("");
					}
					membersModel.setMemberConnected(cursor.getString(7).equals(
							"1"));

					membersList.addMemberToPojo(membersModel);

				} while (cursor.moveToNext());
			}

		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Returns first and last name joined by one space, or an empty string for an unknown user or a
	 * read failure. A null part appears as the text "null".
	 */
	public String getUserNameOfUserWithWebId(String memberWebId) {
		String name = "";
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + " = '" + memberWebId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();	
				/*
				 * 2 -> first name
				 * 3 -> last name
				 */
				name = cursor.getString(2) + " " + cursor.getString(3);
			}
			else {
				name = "";
				Log.d(TAG, "empty name");
			}
		} catch (Exception e) {
			name = "";
		}finally {
			cursor.close();
		}
		
		return name;
	}
	
	
	/**
	 * Returns an empty string for an unknown user. A known user with no picture gives whatever
	 * position 10 holds, which may be null.
	 */
	public String getProfileImageOfUserWithWebId(String memberWebId) {
		String profileImageURL = "";
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS + " WHERE " + KEY_MEMBER_WEB_ID + " = '" + memberWebId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();	
				/*
				 * 10 -> profile image
				 */
				profileImageURL = cursor.getString(10);
			}
			else {
				profileImageURL = "";
				Log.d(TAG, "empty name");
			}
		} finally {
			cursor.close();
		}
		
		return profileImageURL;
	}
	
	/**
	 * Returns the name at position 2, or an empty string when no group matches.
	 */
	public String getNameOfGroupWithWebId(String groupWebId) {
		String groupname = "";
		
		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_WEB_ID + " = '" + groupWebId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();	
				/*
				 * 2 -> group name
				 */
				groupname = cursor.getString(2);
			}
			else {
				groupname = "";
				Log.d(TAG, "empty name");
			}
		} finally {
			cursor.close();
		}
		
		return groupname;
	}
	
	/**
	 * Returns position 4 of the group row, which may be null, or an empty string when the group is
	 * unknown.
	 */
	public String getProfileImageUrlOfGroupWithWebId(String groupWebId) {
		String profileImageURL = "";
		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + GROUP_WEB_ID + " = '" + groupWebId + "'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();	
				/*
				 * 4 -> profile image
				 */
				profileImageURL = cursor.getString(4);
			}
			else {
				profileImageURL = "";
				Log.d(TAG, "empty name");
			}
		} finally {
			cursor.close();
		}
		
		return profileImageURL;
	}
	
	/**
	 * The existence test behind the upserts. It selects rows whose dbfield equals fieldValue and
	 * returns true for one match or more. The value is placed inside quotes in the SQL text.
	 */
	private boolean checkIsDataAlreadyInDBorNot(String TableName,
			String dbfield, String fieldValue) {
		Boolean value = false;
		String Query = "Select * from " + TableName + " where " + dbfield
				+ " = '" + fieldValue + "'";
		Cursor cursorCheck = null;
		try {
			cursorCheck = db.rawQuery(Query, null);
			if (cursorCheck.getCount() <= 0) {
				value = false;
			} else {
				value = true;
			}
		} finally {
			cursorCheck.close();
		}
		return value;
	}
	
	/**
	 * True when this member and group are already linked. addMemberToGroup relies on it to keep
	 * one row per pair.
	 */
	private boolean checkIfMemberForGroupIsAlreadyPresent(String memberId, String groupId) {
		String Query = "Select * from " + TABLE_GROUP_MEMBERS + " where " + GROUP_MEMBER_WEB_ID
				+ " = '" + memberId + "'" + " AND " + GROUP_WEB_ID_MEMBER + " = '" + groupId + "'";
		Cursor cursorCheck = null;
		Boolean value = false;
		try {
			cursorCheck = db.rawQuery(Query, null);
			if (cursorCheck.getCount() <= 0) {
				value = false;
			} else {
				value = true;
			}
		} finally {
			cursorCheck.close();
		}
		return value;
		
	}
	

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// General Database Implementation

	public ChatDb open() throws SQLException {
		// The first call creates the database or runs onUpgrade when DATABASE_VERSION has changed,
		// then stores the handle in db for all later calls.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper's open database. The db field still refers to it afterwards, so open()
		// must run again before further use.
		DBHelper.close();
	}

	/**
	 * Creates the tables on first use and migrates older versions by adding columns.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Members come first and group chats last. Because each statement uses "if not
			// exists", onUpgrade can rerun this safely. A failure is printed and the remaining
			// statements are skipped.
			try {
				db.execSQL(MEMBER_TABLE_CREATE);
				db.execSQL(CHAT_DATA_TABLE_CREATE);
				db.execSQL(RECENT_CHATS_TABLE_CREATE);
				db.execSQL(FILE_TABLE_TABLE_CREATE);
				db.execSQL(CASE_TABLE_CREATE);
				db.execSQL(GROUP_TABLE_CREATE);
				db.execSQL(GROUP_MEMBER_TABLE_CREATE);
				db.execSQL(GROUP_CHAT_DATA_TABLE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will alter table Members");
			
			// Each step runs when oldVersion is below its threshold. From 36 all three steps run;
			// from 38 only the color step runs.
			if (oldVersion < 37) {
				Log.w(TAG, "adding state column to members table");
				 db.execSQL("ALTER TABLE " + TABLE_MEMBERS + " "
						 		+ " ADD COLUMN " + KEY_MEMBER_STATE + " VARCHAR DEFAULT ''");
			}
			if(oldVersion < 38) {
				
				Log.w(TAG, "adding filelocalurl column to case_files table");
				 db.execSQL("ALTER TABLE " + TABLE_FILE + " "
						 		+ " ADD COLUMN " + FILE_LOCAL_URL + " VARCHAR DEFAULT ''");			 	 
			}
			if(oldVersion<39){
				// The three color columns share one try, so a failure in any of them skips the
				// ones after it, and the upgrade goes on to onCreate.
				try{

				Log.w(TAG, "adding color column to member table");
					db.execSQL("ALTER TABLE " + TABLE_MEMBERS + " "
						 		+ " ADD COLUMN " + KEY_MEMBER_COLOR + " VARCHAR DEFAULT ''");
					db.execSQL("ALTER TABLE " + TABLE_GROUPS + " "
						 		+ " ADD COLUMN color VARCHAR DEFAULT ''");
					db.execSQL("ALTER TABLE " + TABLE_GROUP_CHATS + " "
						 		+ " ADD COLUMN " + GROUP_CHAT_COLOR + " VARCHAR DEFAULT ''"); 
			}catch(Exception e)
			{
				System.out.println("error"+e);
			}
			}
			// Creates any tables still missing. Tables that already exist are left unchanged,
			// because every create statement uses "if not exists".
			onCreate(db);
			
		}
		
		
	}

}
