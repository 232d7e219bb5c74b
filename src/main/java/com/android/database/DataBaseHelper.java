package com.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "iadvl.db" for IADVLDataBaseAdapter and creates its tables from the adapter's own
 * statements. Every statement is "create table if not exists", so an upgrade only adds the
 * tables that are missing.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(IADVLDataBaseAdapter.DATABASE_CREATE);
			db.execSQL(IADVLDataBaseAdapter.JOURNAL_TABLE);
			db.execSQL(IADVLDataBaseAdapter.EVENT_TABLE);
			db.execSQL(IADVLDataBaseAdapter.SOCIETY_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
