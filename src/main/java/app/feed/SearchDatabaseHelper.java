/*
 * SQLite helper for the bribezo_search database at version 1, with one search table. As with the
 * notifications helper, a new table starts with 99 blank rows whose time equals their id. Any
 * version change drops the table and rebuilds it.
 */
package app.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SearchDatabaseHelper extends SQLiteOpenHelper {
  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE search(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,search TEXT, TEXT,time REAL)");

    // Pre-fills the table with empty rows ordered by time.
    for (int i = 0; i < 99; i++) {
      db.execSQL("INSERT INTO search DEFAULT VALUES");
    }
    db.execSQL("UPDATE search SET time=id");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS search");
    this.onCreate(db);
  }

  public SearchDatabaseHelper(Context context) {
    super(context, "bribezo_search", null, 1);
  }
}
