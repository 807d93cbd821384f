/*
 * Creates the local SQLite database with two tables. askus holds one row per id with its time,
 * message and status. askus_msgs holds auto-numbered rows, each tagged with a main_id and an is_me
 * flag.
 */
package app.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AskUsDatabase extends SQLiteOpenHelper {
	
	public static AskUsDatabase instance;
	
	public AskUsDatabase(Context context) {
		super(context, "bribezo_askus", null, 1);
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE askus(id INTEGER PRIMARY KEY,time REAL,message TEXT,status INTEGER)");
		db.execSQL("CREATE TABLE askus_msgs(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,main_id INTEGER,time REAL,message TEXT,is_me INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards both tables and all their rows before onCreate rebuilds them
		// empty.
		db.execSQL("DROP TABLE IF EXISTS askus");
		db.execSQL("DROP TABLE IF EXISTS askus_msgs");
		onCreate(db);
	}
}
