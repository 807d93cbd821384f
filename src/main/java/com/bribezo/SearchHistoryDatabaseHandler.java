package com.bribezo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps search history in a fixed ring of 99 rows; adding a search overwrites the row with the
 * smallest time.
 */
public class SearchHistoryDatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	public static final String DATABASE_NAME = "bribezo_search";

	// Table name
	private static final String TABLE_NAME = "search";

	// Table columns
	private static final String KEY_ID           = "id";
	private static final String KEY_SEARCH       = "search";
	private static final String KEY_TIME       = "time";

	// Constructor
	public SearchHistoryDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String createTable = "CREATE TABLE " + TABLE_NAME + "("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_SEARCH + " TEXT, TEXT," + KEY_TIME + " REAL)";
		db.execSQL(createTable);

		// Pre-fill a fixed pool of 99 slots; slots with time <= 1000 count as empty
		for (int i = 0; i < 99; i++) {
			db.execSQL("INSERT INTO " + TABLE_NAME + " DEFAULT VALUES");
		}
		// Empty slots get time 1 to 99, so they sort before any real timestamp and are reused in
		// id order.
		db.execSQL("UPDATE " + TABLE_NAME + " SET time=id");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Stores a search by overwriting the oldest slot.
	 */
	void addSearch(String search) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The aggregate always yields one row, so moveToFirst needs no check.
		Cursor dbCursor = db.query(TABLE_NAME, new String[]{"min(time)"}, null, null, null, null, null);
		dbCursor.moveToFirst();
		long time = dbCursor.getLong(0);

		ContentValues values = new ContentValues();
		values.put(KEY_SEARCH, search);
		values.put(KEY_TIME, System.currentTimeMillis());

		db.update(TABLE_NAME, values, KEY_TIME + " = ?", new String[]{String.valueOf(time)});

		dbCursor.close();
		db.close(); // Closing database connection
	}

	/**
	 * Getting all stored searches, newest first
	 */
	public List<String> getAllSearches() {
		List<String> searches = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_TIME + ">1000 ORDER BY " + KEY_TIME + " DESC LIMIT 99";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			searches.add(cursor.getString(cursor.getColumnIndex(KEY_SEARCH)));
		}
		cursor.close();
		db.close();

		return searches;
	}

	/**
	 * Getting the number of stored searches
	 */
	public int getTotal() {
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_TIME + ">1000";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Every matching row is fetched only to be counted.
		int total = cursor.getCount();
		cursor.close();
		db.close();

		return total;
	}

	public void clearSearches() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Resets all slots to empty without deleting them, so the pool stays at 99 rows.
		db.execSQL("UPDATE " + TABLE_NAME + " SET time=id");
		db.close();
	}
}
