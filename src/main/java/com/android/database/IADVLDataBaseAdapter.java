/*
 * Stores per-item status flags for societies, journals and events in an SQLite database, keyed by
 * integer ids supplied by the caller. A caller constructs the adapter, calls open() to place a
 * writable database in the shared field db, then runs inserts, updates and queries, and finally
 * calls close(). Flags are integers used as 0/1: the list readers select rows with FAV=1, READ=1,
 * DELETED=0 or FAV_JOURNAL=1. Each list or count method walks its own Cursor and closes it in a
 * finally block. getAllEvents and getAllTags return an open Cursor that the caller owns.
 */
package com.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class IADVLDataBaseAdapter {
	static final String DATABASE_NAME = "iadvl.db";
	static final int DATABASE_VERSION = 2;
	public static final int NAME_COLUMN = 1;


	/**
	 * The schema strings use "if not exists", so running them against an existing database changes
	 * nothing. No id column is unique, so inserting the same JOURNAL_ID, EVENT_ID or SOCIETY_ID
	 * twice stores two rows.
	 */
	static final String JOURNAL_TABLE = "create table if not exists JOURNAL_TABLE("
			+ " ID integer primary key autoincrement,"
			+ "JOURNAL_ID integer ,"
			+ "FAV_JOURNAL integer); ";

	static final String EVENT_TABLE = "create table if not exists EVENTS_TABLE("
			+ " ID integer primary key autoincrement,"
			+ "EVENT_ID integer ,"
			+ "FAV_EVENT integer,"
			+ "EVENT_CATOGORY integer,"
			+ "CALENDAR_STATUS integer); ";
	
	
	static final String DATABASE_CREATE = "create table if not exists SOCIETY("
			+ " ID integer primary key autoincrement,"
			+ "SOCIETY_ID integer ,"
			+ "FAV integer,"
			+ "DELETED integer,"
			+ "READ integer); ";

	static final String SOCIETY_TABLE = "create table if not exists SOCIETY_TABLE("
			+ " ID integer primary key autoincrement,"
			+ "SOCIETY_ID integer ,"
			+ "FAV integer,"
			+ "DELETED integer); ";

	public static final String favcoloumn = "FAV_JOURNAL";
	/**
	 * Stays null until open() runs, and every insert, update and query goes through it, so open()
	 * must come first.
	 */
	public SQLiteDatabase db;
	private final Context context;
	private DataBaseHelper dbHelper;

	/**
	 * Only builds the helper with the file name and version; no database is opened until open().
	 */
	public IADVLDataBaseAdapter(Context _context) {
		context = _context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	public IADVLDataBaseAdapter open() throws SQLException {
		// Opens or creates the database file and keeps the handle in db; the method returns this
		// so a call can be chained after the constructor.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}


	/**
	 * Always adds a new SOCIETY row without checking for an existing SOCIETY_ID;
	 * getCountofSocietyFileswithkey returning 0 is the way to tell that none exists yet.
	 */
	public void insertEntry(int _id,int fav,int del,int read) {
		ContentValues newValues = new ContentValues();
		newValues.put("SOCIETY_ID", _id);
		newValues.put("FAV", fav);
		newValues.put("DELETED", del);
		newValues.put("READ", read);
		db.insert("SOCIETY", null, newValues);
	}
	
	public void insertEvent(int _id,int fav_event,int catagory_event,int calendar_status) {
		ContentValues newValues = new ContentValues();
		newValues.put("EVENT_ID", _id);
		newValues.put("FAV_EVENT", fav_event);
		newValues.put("EVENT_CATOGORY", catagory_event);
		newValues.put("CALENDAR_STATUS", calendar_status);
		db.insert("EVENTS_TABLE", null, newValues);
	}

	public void insertJournal(int id, int fav_jounal) {
		ContentValues newValues = new ContentValues();
		newValues.put("JOURNAL_ID", id);
		newValues.put("FAV_JOURNAL", fav_jounal);
		db.insert("JOURNAL_TABLE", null, newValues);
	}
	
	/**
	 * Binds the id as a string argument to the ? placeholder and sets FAV_JOURNAL on every row
	 * with that JOURNAL_ID; if no row matches, nothing changes and no row is created.
	 */
	public void updateJournal(int jounal_id, int fav_value) { 
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("FAV_JOURNAL", fav_value);
		String id1 = String.valueOf(jounal_id);
		String where = "JOURNAL_ID= ?";
		db.update("JOURNAL_TABLE", updatedValues, where, new String[] { id1 });
	}
	
	public void updateEvent(int event_id, int fav_event) {
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("FAV_EVENT", fav_event);
		String id1 = String.valueOf(event_id);
		String where = "EVENT_ID= ?";
		db.update("EVENTS_TABLE", updatedValues, where, new String[] { id1 });
	}
	
	/**
	 * Changes only CALENDAR_STATUS, so FAV_EVENT and EVENT_CATOGORY on the same rows keep their
	 * values.
	 */
	public void updateCalender(int event_id, int calender_status) {
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("CALENDAR_STATUS", calender_status);
		String id1 = String.valueOf(event_id);
		String where = "EVENT_ID= ?";
		db.update("EVENTS_TABLE", updatedValues, where, new String[] { id1 });
	}
	
	public Cursor getAllEvents() {
		return db.rawQuery("SELECT * FROM EVENTS_TABLE;", null);
	}

	/**
	 * Sets FAV on all SOCIETY rows with this id; getSocietyKey lists the id only while FAV is 1.
	 */
	public void updateEntry(int id, int b) {
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("FAV", b);
		String id1 = String.valueOf(id);
		String where = "SOCIETY_ID = ?";
		db.update("SOCIETY", updatedValues, where, new String[] { id1 });
	}
	
	public void updateSocietyRead(int id, int b) {
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("READ", b);
		String id1 = String.valueOf(id);
		String where = "SOCIETY_ID = ?";
		db.update("SOCIETY", updatedValues, where, new String[] { id1 });
	}

	/**
	 * Does not remove the row: it writes b into DELETED. getAvailabeleSocietyList keeps only
	 * DELETED=0, so deleteEntry(7, 1) hides society 7 and deleteEntry(7, 0) brings it back.
	 */
	public void deleteEntry(int id, int b) {
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("DELETED", b);
		String id1 = String.valueOf(id);
		String where = "SOCIETY_ID = ?";
		db.update("SOCIETY", updatedValues, where, new String[] { id1 });
	}

	public Cursor getAllTags() {
		return db.rawQuery("SELECT * FROM SOCIETY ;", null);
	}

	/**
	 * Returns the number of matching rows: 0 means the id is absent, and duplicate inserts show up
	 * as 2 or more.
	 */
	public int getCountOfArticlesWithKey(String potID) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from  JOURNAL_TABLE where JOURNAL_ID =?",
					new String[] { potID });
			int pots = c.getCount();
			return pots;
		} finally {
			c.close();
		}
	}
	
	public int getCountofSocietyFileswithkey(String potID) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from  SOCIETY where SOCIETY_ID=?",
					new String[] { potID });
			int pots = c.getCount();
			return pots;
		} finally {
			c.close();
		}
	}

	/**
	 * Returns each journal row's FAV_JOURNAL value, one element per row, not a total; rows holding
	 * 1, 0, 1 give [1, 0, 1]. With no ORDER BY, the row order is whatever SQLite returns.
	 */
	public ArrayList<Integer> getFavCount() {
		Cursor c1 = null;
		ArrayList<Integer> favarray = new ArrayList<Integer>();
		try {
			 c1 = db.rawQuery("SELECT * FROM  JOURNAL_TABLE", null);
				System.out.println("cursor==" + c1.getCount());
				// looping through all rows and adding to list
				if (c1.moveToFirst()) {
					do {

						int del = c1.getInt(c1.getColumnIndex("FAV_JOURNAL"));
						favarray.add(del);
					} while (c1.moveToNext());
				}
		} finally {
			c1.close();
		}
		return favarray;
	}


	/**
	 * Collects the JOURNAL_ID of every row with FAV_JOURNAL=1; duplicate rows for one journal give
	 * that id more than once.
	 */
	public ArrayList<Integer> getArticleKey() throws Exception {

		String selectQuery = "SELECT * FROM JOURNAL_TABLE WHERE FAV_JOURNAL=1";
		Cursor cursor = null;
		ArrayList<Integer> Id = new ArrayList<Integer>();
		try {
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					int article_id = cursor.getInt(cursor
							.getColumnIndex("JOURNAL_ID"));

					Id.add(article_id);
				} while (cursor.moveToNext());

			}

		} finally {

			cursor.close();

		}
		return Id;

	}

	public ArrayList<Integer> getSocietyKey() throws Exception {

		String selectQuery = "SELECT * FROM SOCIETY WHERE FAV=1";
		Cursor cursor = null;
		ArrayList<Integer> Id = new ArrayList<Integer>();
		try {
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					int article_id = cursor.getInt(cursor
							.getColumnIndex("SOCIETY_ID"));

					Id.add(article_id);
				} while (cursor.moveToNext());

			}

		} finally {

			cursor.close();

		}
		return Id;

	}

	/**
	 * Lists the SOCIETY_ID of each row still marked DELETED=0 by deleteEntry.
	 */
	public ArrayList<Integer> getAvailabeleSocietyList() {

		String selectQuery = "SELECT * FROM SOCIETY WHERE  DELETED=0";
		Cursor cursor = null;
		ArrayList<Integer> Id = new ArrayList<Integer>();
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					int article_id = cursor.getInt(cursor
							.getColumnIndex("SOCIETY_ID"));

					Id.add(article_id);
				} while (cursor.moveToNext());

			}

		} finally {

			cursor.close();

		}
		return Id;


	}
	
	/**
	 * Lists the SOCIETY_ID of each row whose READ flag updateSocietyRead set to 1.
	 */
	public ArrayList<Integer> getAllReadSocietyList() {

		String selectQuery = "SELECT * FROM SOCIETY WHERE  READ=1";
		Cursor cursor = null;
		ArrayList<Integer> Id = new ArrayList<Integer>();
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					int article_id = cursor.getInt(cursor
							.getColumnIndex("SOCIETY_ID"));

					Id.add(article_id);
				} while (cursor.moveToNext());

			}

		} finally {

			cursor.close();

		}
		return Id;


	}

}
