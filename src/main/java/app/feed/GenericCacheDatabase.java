/*
 * Cache kept in a single SQLite table keyed by integer id, storing a JSON string with its time
 * plus create and access timestamps. getInstance hands out one shared helper. saveEntry inserts a
 * row, loadEntry reads it back into a CacheObject and stamps its access_time, and deleteEntry
 * removes it. A schema version change drops the table, losing every cached row.
 */
package app.feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribezo.CacheObject;

public final class GenericCacheDatabase extends SQLiteOpenHelper {
	
	public static GenericCacheDatabase instance;
	
	/**
	 * Synchronized so that two threads calling at once cannot each build a helper, though the
	 * public constructor can still create others.
	 */
	public synchronized static GenericCacheDatabase getInstance(Context context) {
		if (instance == null)
			instance = new GenericCacheDatabase(context);
		return instance;
	}
	
	public GenericCacheDatabase(Context context) {
		super(context, "bribezo_cache", null, 1);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
        final String query =
                "CREATE TABLE generic_cache(" +
                "id INTEGER PRIMARY KEY," +
                "json_data TEXT," +
                "time REAL," +
                "access_time REAL," +
                "create_time REAL)";
		db.execSQL(query);
	}
	
	/**
	 * insert does not replace an existing row: saving an id that already exists leaves the old row
	 * in place, and insert returns -1 without throwing.
	 */
	public void saveEntry(CacheObject entry) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", entry.getID());
		values.put("json_data", entry.getJSONData());
		values.put("time", Long.valueOf(entry.getTime()));
		// access_time and create_time both get the current clock in milliseconds, while time comes
		// from the entry itself.
		values.put("access_time", System.currentTimeMillis());
		values.put("create_time", System.currentTimeMillis());
		db.insert("generic_cache", null, values);
	}
	
	public CacheObject loadEntry(int id) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor entryCursor = db.query("generic_cache", new String[] {"id", "json_data", "time", "create_time"}, "id=?", new String[] {String.valueOf(id)}, null, null, null, null);
		if (entryCursor != null && entryCursor.getCount() > 0) {
			entryCursor.moveToFirst();
			// The getters follow the query's column order of id, json_data, time, create_time, and
			// access_time is not read back.
			CacheObject entry = new CacheObject(Integer.parseInt(entryCursor.getString(0)), entryCursor.getString(1), entryCursor.getLong(2), entryCursor.getLong(3));
			ContentValues values = new ContentValues();
			values.put("access_time", System.currentTimeMillis());
			// A hit rewrites access_time to now before the entry is returned.
			db.update("generic_cache", values, "id = ?", new String[]{String.valueOf(id)});
			entryCursor.close();
			return entry;
		}
		// Returns null on a miss; the cursor is closed on both paths.
		if (entryCursor != null) entryCursor.close();
		return null;
	}
	
	public void deleteEntry(int id){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("generic_cache", "id = ?", new String[] { String.valueOf(id) });
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS generic_cache");
        onCreate(db);
	}
}
