/*
 * Opens the search history database on a fresh app and checks the rows a newly opened database
 * holds.
 */
package app.feed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribezo.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchDatabaseHelperTest extends AppTestSupport {

    @Test
    public void newHistoryHas99EmptySlotsOrderedByTime() {
        SQLiteDatabase db = new SearchDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Counts the rows, the rows whose time equals their id, and the rows with a non-null
        // search.
        try (Cursor c = db.rawQuery("SELECT COUNT(*), SUM(time = id), COUNT(search) FROM search", null)) {
            c.moveToFirst();
            assertEquals(99, c.getInt(0));
            assertEquals(99, c.getInt(1));
            assertEquals(0, c.getInt(2));
        }
    }
}
