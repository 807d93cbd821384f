/*
 * SQLite helper for the bribezo_notifications database at schema version 1, holding one
 * notifications table. A fresh database starts with 99 blank rows, and markRead flags one row by
 * id.
 */
package app.feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NotificationDatabaseHelper extends SQLiteOpenHelper {
  public final void markRead(int id) {
    SQLiteDatabase writableDatabase = this.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("read", Integer.valueOf(1));
    // Sets read to 1 on the row with this id; an unknown id updates nothing. The database handle
    // is closed right after.
    writableDatabase.update("notifications", contentValues, "id = ?", new String[]{String.valueOf(id)});
    writableDatabase.close();

  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE notifications(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,short_title TEXT,short_content TEXT,url TEXT,type TEXT,read INTEGER,image TEXT,time REAL)");
    // Pre-fills the table with empty rows ordered by time.
    for (int i = 0; i < 99; i++) {
      db.execSQL("INSERT INTO notifications DEFAULT VALUES");
    }
    // Ids run from 1 to 99 on a fresh table, so time becomes 1.0 to 99.0.
    db.execSQL("UPDATE notifications SET time=id");

  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any version change discards all rows and rebuilds the 99-row table.
    db.execSQL("DROP TABLE IF EXISTS notifications");
    this.onCreate(db);

  }

  public NotificationDatabaseHelper(Context context) {
    super(context, "bribezo_notifications", null, 1);

  }
}
