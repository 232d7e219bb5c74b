/*
 * Stores the app's local favourites in a SQLite database: saved articles and events, a cached user
 * directory, and the ids of announcements the user has removed. A DBAdapter wraps a
 * SQLiteOpenHelper subclass that creates the four tables. Callers must call open() to set the db
 * field before any other method, since every query and write goes through that field, and call
 * close() when done. Articles and events arrive as org.json arrays and go back out as JSON arrays.
 * User rows become DirectoryModel objects gathered in a DirectoryModelWrapper. Lookups by cloud
 * key, user id or announcement id bind the value as a ? parameter.
 */
package com.dorterex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorterex.android.models.collabd.DirectoryModel;
import com.dorterex.android.wrapper.collabd.DirectoryModelWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBAdapter {
	/**
	 * One log tag shared by every Log call in this class.
	 */
	public static final String TAG = "TAG";
	
	public static final String KEY_ARTICLE_ID = "_id";
	private static final String KEY_ARTICLE_JOURNAL_NAME = "article_journal_name";
	/**
	 * Holds the server's "articleid", which removal and lookups match on; it is separate from the
	 * local AUTOINCREMENT _id.
	 */
	public static final String KEY_ARTICLE_KEY_CLOUD = "key";
	private static final String KEY_ARTICLE_TITLE = "article_title";
	private static final String KEY_ARTICLE_AUTHORS = "article_authors";
	private static final String KEY_ARTICLE_DATE = "article_date";
	private static final String KEY_ARTICLE_ISSUE_NUMBER = "article_issuenumber";
	private static final String KEY_ARTICLE_ARTICLE_VOLUME = "article_volume";

	public static final String KEY_USER_ID = "_id";
	/**
	 * Holds the server-side user id; updates, deletes and existence checks match on this column,
	 * never on _id.
	 */
	public static final String USER_ID = "uid";
	private static final String USER_FULL_NAME = "name";
	private static final String USER_CITY = "city";
	private static final String USER_PROFILE_PIC = "profilepic";
	private static final String USER_PROFILE_SPECIALITY = "speciality";
	
	private static final String KEY_EVENT_ID = "_id";
	public static final String KEY_EVENT_KEY_CLOUD = "key";
	private static final String KEY_EVENT_CATEGORY_NAME = "event_category_name";
	private static final String KEY_EVENT_TITLE = "event_title";
	private static final String KEY_EVENT_ADDRESS = "event_address";
	private static final String KEY_EVENT_DATE_FROM = "event_date_from";
	private static final String KEY_EVENT_DATE_TO = "event_date_to";
	private static final String KEY_EVENT_FEATURED = "event_is_featured";
	
	public static final String ANNOUNCEMENTS_ID = "aid"; 
	public static final String KEY_ANNOUNCEMENTS_ROW_ID = "_id";

	private static final String DATABASE_NAME = "favourites";
	private static final String TABLE_ARTICLES = "favourite_articles";
	private static final String TABLE_EVENTS = "favourite_events";
	private static final String TABLE_USER_LIST = "user_group_list";
	private static final String TABLE_DELETED_ANNOUNCEMENTS_LIST = "deleted_announcements_list";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs. That only
	 * reruns the create statements, so new tables appear but column changes to existing tables do
	 * not reach old databases.
	 */
	private static final int DATABASE_VERSION = 12;

	/**
	 * Column order here fixes the cursor indexes used when reading: 0 _id, 1 key, 2 journal name,
	 * 3 title, 4 authors, 5 date, 6 issue number, 7 volume. All non-id columns are VARCHAR, so
	 * values are stored as text.
	 */
	private static final String ARTICLE_TABLE_CREATE = "create table if not exists "
			+ TABLE_ARTICLES
			+ " ("
			+ KEY_ARTICLE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_ARTICLE_KEY_CLOUD
			+ " VARCHAR,"
			+ KEY_ARTICLE_JOURNAL_NAME
			+ " VARCHAR,"
			+ KEY_ARTICLE_TITLE
			+ " VARCHAR,"
			+ KEY_ARTICLE_AUTHORS
			+ " VARCHAR,"
			+ KEY_ARTICLE_DATE
			+ " VARCHAR,"
			+ KEY_ARTICLE_ISSUE_NUMBER
			+ " VARCHAR,"
			+ KEY_ARTICLE_ARTICLE_VOLUME
			+ " VARCHAR"
			+ ");";
	
	/**
	 * The directory readers use these indexes: 1 uid, 2 name, 3 profilepic, 4 speciality, 5 city.
	 * City comes last in the table even though its constant is declared before the picture and
	 * speciality ones.
	 */
	private static final String USER_LIST_TABLE_CREATE = "create table if not exists "
			+ TABLE_USER_LIST
			+ " ("
			+ KEY_USER_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ USER_ID
			+ " VARCHAR,"
			+ USER_FULL_NAME
			+ " VARCHAR,"
			+ USER_PROFILE_PIC
			+ " VARCHAR,"
			+ USER_PROFILE_SPECIALITY
			+ " VARCHAR,"
			+ USER_CITY + " VARCHAR" + ");";
	

	/**
	 * Indexes match getEventsAsJsonArray: 1 key through 7 featured flag. The flag is kept as text
	 * and parsed back to a boolean on read.
	 */
	private static final String EVENT_TABLE_CREATE = "create table if not exists "
			+ TABLE_EVENTS
			+ " ("
			+ KEY_EVENT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_EVENT_KEY_CLOUD
			+ " VARCHAR,"
			+ KEY_EVENT_CATEGORY_NAME
			+ " VARCHAR,"
			+ KEY_EVENT_TITLE
			+ " VARCHAR,"
			+ KEY_EVENT_ADDRESS
			+ " VARCHAR,"
			+ KEY_EVENT_DATE_FROM
			+ " VARCHAR,"
			+ KEY_EVENT_DATE_TO
			+ " VARCHAR,"
			+ KEY_EVENT_FEATURED
			+ " VARCHAR"
			+ ");";
	
	/**
	 * There is no unique constraint on aid, so the same announcement id may be stored more than
	 * once.
	 */
	private static final String DELETED_ANNOUNCEMENTS_LIST_CREATE = "create table if not exists "
			+ TABLE_DELETED_ANNOUNCEMENTS_LIST
			+ " ("
			+ KEY_ANNOUNCEMENTS_ROW_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ ANNOUNCEMENTS_ID + " VARCHAR" + ");";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() runs.
	 */
	private SQLiteDatabase db;

	/**
	 * Building the helper does not touch the file; it is created or upgraded only when open()
	 * calls getWritableDatabase.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(ARTICLE_TABLE_CREATE);
				db.execSQL(EVENT_TABLE_CREATE);
				db.execSQL(USER_LIST_TABLE_CREATE);
				db.execSQL(DELETED_ANNOUNCEMENTS_LIST_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Tables are only created when missing; existing ones are kept
			onCreate(db);
		}
	}
	
	/**
	 * Inserts one row per call without checking for an existing one; the row id or -1 returned by
	 * insert is discarded.
	 */
	public void announcementDeleted(String aid){
		ContentValues userData = new ContentValues();
		userData.put(ANNOUNCEMENTS_ID, aid);
		db.insert(TABLE_DELETED_ANNOUNCEMENTS_LIST, null, userData);
	}
	
	/**
	 * Returns true when at least one row holds this aid, so duplicate inserts do not change the
	 * answer.
	 */
	public Boolean isAnnouncementDeleted(String aid) {
		Log.i(TAG, "id "+aid);
		Boolean value = false;
		String selectQuery = "SELECT  * FROM " + TABLE_DELETED_ANNOUNCEMENTS_LIST +" WHERE "+ANNOUNCEMENTS_ID+" = ?";
		Cursor cursor = null;
		try {
			// String.valueOf on a null String resolves to the Object overload, so a null aid is
			// bound as the text "null".
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(aid) });
			if (cursor.getCount() > 0) {
				value = true;
			}
		}finally {
			cursor.close();
		}
		return value;
	}
	
	/**
	 * delete returns the number of rows removed. The result is true when any row with this uid
	 * existed, which can be several rows if duplicates were inserted.
	 */
	public Boolean removeUserFromList(String userId) {
		return db.delete(TABLE_USER_LIST, USER_ID + "=?",
				new String[] { String.valueOf(userId) }) > 0;
	}
	
	/**
	 * Upserts each user by uid, in array order and without a transaction. A missing JSON key makes
	 * getString throw JSONException mid-loop, leaving the rows before it already written.
	 */
	public void addUsersToList(JSONArray usersArray) throws Exception {
		for (int i = 0; i < usersArray.length(); i++) {
			JSONObject user = usersArray.getJSONObject(i);
			// True means a row with this uid exists, so its fields are updated rather than a
			// second row inserted.
			if (checkIsDataAlreadyInDBorNot(TABLE_USER_LIST, USER_ID,
					user.getString("userid")) == true) {

				ContentValues userData = new ContentValues();
				// The name comes from first and last name when "firstname" is present and not
				// blank. For example, "Ann" and "Lee" give "Ann Lee", while a firstname of "  "
				// falls back to "name".
				if (user.has("firstname")) {
					if (!user.getString("firstname").trim().isEmpty()) {
						userData.put(USER_FULL_NAME,
								user.getString("firstname") + " "
										+ user.getString("lastname"));
					} else {
						userData.put(USER_FULL_NAME, user.getString("name"));
					}
				} else {
					userData.put(USER_FULL_NAME, user.getString("name"));
				}
				userData.put(USER_PROFILE_PIC, user.getString("profilepic"));
				Log.i(TAG, "city "+user.getString("city"));
				userData.put(USER_CITY, user.getString("city"));
				userData.put(USER_PROFILE_SPECIALITY, user.getString("speciality"));

				// Only the name, picture, city and speciality change; the uid stays as matched.
				db.update(TABLE_USER_LIST, userData, USER_ID + "=?",
						new String[] { user.getString("userid") });
			} else {
				// New users take their name only from "name", even when "firstname" is present.
				ContentValues userData = new ContentValues();

				userData.put(USER_ID, user.getString("userid"));
				userData.put(USER_FULL_NAME, user.getString("name"));
				Log.i(TAG, "city "+user.getString("city"));
				userData.put(USER_CITY, user.getString("city"));
				userData.put(USER_PROFILE_PIC, user.getString("profilepic"));
				userData.put(USER_PROFILE_SPECIALITY, user.getString("speciality"));

				db.insert(TABLE_USER_LIST, null, userData);
			}
		}
	}
	
	/**
	 * Matches names containing chars anywhere. SQLite LIKE ignores ASCII case by default, and any
	 * % or _ inside chars act as wildcards.
	 */
	public DirectoryModelWrapper getDirectoryListFiltered(String chars) {
		String selectQuery = "SELECT  * FROM " + TABLE_USER_LIST + " WHERE "+USER_FULL_NAME+" LIKE ?";
		Cursor cursor = null;
		DirectoryModelWrapper directoryModels = DirectoryModelWrapper.getInstance();
		try {
			cursor = db.rawQuery(selectQuery, new String[] { "%" + chars + "%" });
			// Cleared before filling so entries from a previous call do not remain. Exceptions
			// thrown while reading are printed, and the rows added so far are returned.
			directoryModels.clearList();
			Log.i(TAG, "directory count "+cursor.getCount());
			if (cursor.getCount() > 0) {
				Log.i(TAG, "dricetory found");
				if (cursor.moveToFirst()) {
					do {
						DirectoryModel directoryModel = new DirectoryModel();
						directoryModel.setUserId(cursor.getString(1));
						directoryModel.setUserName(cursor.getString(2));
						directoryModel.setUserPic(cursor.getString(3));
						directoryModel.setDesignation(cursor.getString(4));

						directoryModel.setLocation(cursor.getString(5));
						directoryModels.addDataToPojoFromModel(directoryModel);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return directoryModels;
	}
	
	public DirectoryModelWrapper getDirectoryList() {
		// NOCASE makes the order ignore ASCII case, so "alice" sorts before "Bob".
		String selectQuery = "SELECT  * FROM " + TABLE_USER_LIST+" ORDER BY name COLLATE NOCASE ASC";
		Cursor cursor = null;
		DirectoryModelWrapper directoryModels = DirectoryModelWrapper.getInstance();
		try {
			cursor = db.rawQuery(selectQuery, null);
			directoryModels.clearList();
			Log.i(TAG, "directory count "+cursor.getCount());
			if (cursor.getCount() > 0) {
				Log.i(TAG, "dricetory found");
				if (cursor.moveToFirst()) {
					do {
						DirectoryModel directoryModel = new DirectoryModel();
						directoryModel.setUserId(cursor.getString(1));
						directoryModel.setUserName(cursor.getString(2));
						directoryModel.setUserPic(cursor.getString(3));
						directoryModel.setDesignation(cursor.getString(4));
						Log.i(TAG, "city read "+cursor.getString(5));
						directoryModel.setLocation(cursor.getString(5));
						directoryModels.addDataToPojoFromModel(directoryModel);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return directoryModels;
	}

	/**
	 * Generic existence test: the table and column names are concatenated into the SQL, and only
	 * the value is bound. A null fieldValue is bound as the text "null".
	 */
	private boolean checkIsDataAlreadyInDBorNot(String TableName,
			String dbfield, String fieldValue) {
		Boolean value = false;
		Cursor cursor = null;
		try {
			String Query = "Select * from " + TableName + " where " + dbfield
					+ " = ?";
			cursor = db.rawQuery(Query, new String[] { String.valueOf(fieldValue) });
			if (cursor.getCount() <= 0) {
				value = false;
			} else {
				value = true;
			}
		} finally {
			cursor.close();
		}
		return value;
	}
	
	/**
	 * Only element 0 is stored, and an empty array makes getJSONObject throw. Nothing checks for
	 * an existing key, so callers can use getCountOfArticlesWithKey first. Returns the new _id, or
	 * -1 if insert fails.
	 */
	public long addArticleToTable(JSONArray array) throws Exception {
		ContentValues initialValues = new ContentValues();
		JSONObject object = array.getJSONObject(0);
		initialValues.put(KEY_ARTICLE_KEY_CLOUD, object.getString("articleid"));
		initialValues.put(KEY_ARTICLE_JOURNAL_NAME,
				object.getString("journalname"));
		initialValues
				.put(KEY_ARTICLE_TITLE, object.getString("articletitle"));
		initialValues.put(KEY_ARTICLE_AUTHORS,
				object.getString("articleauthors"));
		initialValues.put(KEY_ARTICLE_DATE, object.getString("articledate"));
		initialValues.put(KEY_ARTICLE_ISSUE_NUMBER,
				object.getString("articleissuenumber"));
		initialValues.put(KEY_ARTICLE_ARTICLE_VOLUME,
				object.getString("articlevolume"));
		long rowId = db.insert(TABLE_ARTICLES, null, initialValues);
		return rowId;
	}

	public long addEventToTable(JSONArray array) throws Exception {
		ContentValues initialValues = new ContentValues();
		JSONObject object = array.getJSONObject(0);
		// The id and category are read as ints, but the VARCHAR columns store them as text. An
		// event id of 42 is kept as '42', so removeEventWithKey("42") and
		// getCountOfEventsWithKey("42") match it.
		initialValues.put(KEY_EVENT_KEY_CLOUD, object.getInt("eventid"));
		initialValues.put(KEY_EVENT_CATEGORY_NAME, object.getInt("eventcategory"));
		initialValues.put(KEY_EVENT_TITLE, object.getString("eventtitle"));
		// The input key "eventlocaton" is written back out under "eventaddress" by
		// getEventsAsJsonArray.
		initialValues.put(KEY_EVENT_ADDRESS, object.getString("eventlocaton"));
		initialValues
				.put(KEY_EVENT_DATE_FROM, object.getString("eventdatefrom"));
		initialValues.put(KEY_EVENT_DATE_TO, object.getString("eventdateto"));
		initialValues.put(KEY_EVENT_FEATURED, object.getString("eventisfeatured"));
		long rowId = db.insert(TABLE_EVENTS, null, initialValues);
		return rowId;
	}

	public Boolean removeArticleWithKey(String key) {
		return db.delete(TABLE_ARTICLES, KEY_ARTICLE_KEY_CLOUD + "=?",
				new String[] { String.valueOf(key) }) > 0;
	}

	public Boolean removeEventWithKey(String key) {
		return db.delete(TABLE_EVENTS, KEY_EVENT_KEY_CLOUD + "=?",
				new String[] { String.valueOf(key) }) > 0;
	}
	
	
	/**
	 * Each row becomes an object with the same keys addArticleToTable reads, plus "isad" set to
	 * false. An empty table gives an empty array.
	 */
	public JSONArray getArticlesAsJsonArray() throws Exception {

		String selectQuery = "SELECT  * FROM " + TABLE_ARTICLES;
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						JSONObject object = new JSONObject();
						object.put("articleid", cursor.getString(1));
						object.put("journalname", cursor.getString(2));
						object.put("articletitle", cursor.getString(3));
						object.put("articleauthors", cursor.getString(4));
						object.put("articledate", cursor.getString(5));
						object.put("articleissuenumber", cursor.getString(6));
						object.put("articlevolume", cursor.getString(7));
						object.put("isad", false);
						array.put(object);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			cursor.close();
		}
		return array;

	}

	/**
	 * The text keys are converted by getInt, so "123" becomes 123. The list follows the table's
	 * natural row order.
	 */
	public ArrayList<Integer> getArticleKey() throws Exception {
		String selectQuery = "SELECT * FROM " + TABLE_ARTICLES;
		ArrayList<Integer> Id = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					int article_id = cursor.getInt(cursor
							.getColumnIndex(KEY_ARTICLE_KEY_CLOUD));
					Id.add(article_id);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return Id;
	}
	
	/**
	 * Returns the local _id (column 0) of the first row with this key, or 0 when there is none.
	 * AUTOINCREMENT ids start at 1, so 0 never names a real row.
	 */
	public int getArticleIdWithKey(String key) {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select * from " + TABLE_ARTICLES + " where " + KEY_ARTICLE_KEY_CLOUD
					+ "=?";
			cursor = db.rawQuery(sql, new String[] { key });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return count;
	}

	/**
	 * Output keys mirror addEventToTable's input except "eventaddress". The featured flag goes
	 * through Boolean.parseBoolean, which gives true only for "true" in any case, and false for
	 * anything else including null.
	 */
	public JSONArray getEventsAsJsonArray() throws Exception {
		String selectQuery = "SELECT  * FROM " + TABLE_EVENTS;
		Cursor cursor = null;
		JSONArray array = new JSONArray();
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						JSONObject object = new JSONObject();
						object.put("eventid", cursor.getString(1));
						object.put("eventcategory", cursor.getString(2));
						object.put("eventtitle", cursor.getString(3));
						object.put("eventaddress", cursor.getString(4));
						object.put("eventdatefrom", cursor.getString(5));
						object.put("eventdateto", cursor.getString(6));
						object.put("eventisfeatured", Boolean.parseBoolean(cursor.getString(7)));
						object.put("isad", false);
						array.put(object);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			cursor.close();
		}
		return array;
	}
	
	/**
	 * Returns the number of rows holding this key. Since inserts allow duplicates it can exceed 1,
	 * and 0 means the article is not saved.
	 */
	public int getCountOfArticlesWithKey(String key) {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select * from "+TABLE_ARTICLES+" where "+KEY_ARTICLE_KEY_CLOUD+"=?";
			cursor = db.rawQuery(sql, new String[] { key });
			count = cursor.getCount();
		} finally {
			cursor.close();
		}
		return count;
	}

	/**
	 * Same as the article count, but for events.
	 */
	public int getCountOfEventsWithKey(String key) {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select * from "+TABLE_EVENTS+" where "+KEY_EVENT_KEY_CLOUD+"=?";
			cursor = db.rawQuery(sql, new String[] { key });
			count = cursor.getCount();
		} finally {
			cursor.close();
		}
		return count;
	}
	

	/**
	 * The first call creates the tables or runs onUpgrade as needed. Returning this allows new
	 * DBAdapter(ctx).open() in one expression.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the database held by the helper; open() must be called again before further queries.
	 */
	public void close() {
		DBHelper.close();
	}
}
