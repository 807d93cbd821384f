/*
 * Stores received notifications in a single SQLite table used as a fixed ring of 99 slots.
 * onCreate inserts the empty slots, addCache overwrites whichever slot has the smallest time, and
 * the list and count queries skip slots whose time is 1000 or less. The time column does double
 * duty: an empty slot keeps its own row ID there, from 1 to 99, while a filled slot holds the
 * epoch milliseconds when it was written. Every method opens its own database and closes it before
 * returning.
 */
package com.bribezo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabaseHandler extends SQLiteOpenHelper
{

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "bribezo_notifications";

    // Notifications table name
    private static final String TABLE_NAME = "notifications";

    // Notifications Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SHORT_TITLE = "short_title";
    private static final String KEY_CONTENT = "short_content";
    private static final String KEY_URL = "url";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_READ = "read";
    /**
     * Holds a row ID for an empty slot or System.currentTimeMillis() for a filled one; the 1000
     * threshold in the queries separates the two.
     */
    private static final String KEY_TIME = "time";

    public NotificationDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // On a new table AUTOINCREMENT gives the placeholder rows IDs 1 to 99 in insert order;
        // read is an INTEGER that stays NULL for empty slots.
        String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE " + TABLE_NAME  + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_SHORT_TITLE + " TEXT," + KEY_CONTENT + " TEXT,"
                + KEY_URL + " TEXT," + KEY_TYPE + " TEXT,"
                + KEY_READ + " INTEGER," + KEY_IMAGE + " TEXT,"
                + KEY_TIME + " REAL"+ ")";

        db.execSQL(CREATE_NOTIFICATIONS_TABLE);

        // The same 99 appears as LIMIT in the list queries, so one result can hold the whole ring.
        int max = 99;

        // Pre-fill a fixed number of slots that addCache recycles, oldest first
        for(int i = 0; i < max; i++)
        {
            // DEFAULT VALUES leaves every column except the ID NULL.
            db.execSQL("INSERT INTO notifications DEFAULT VALUES");
        }

        // Setting time to the ID gives each placeholder a distinct small time, so addCache fills
        // them in ID order and the reads ignore them.
        db.execSQL("UPDATE notifications SET time="+KEY_ID);
    }



    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS notifications");

        // Create tables again
        onCreate(db);
    }

    // Deleting single notification
    public void deleteNotification(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting removes the row itself, so the ring that addCache recycles shrinks by one slot.
        db.delete(TABLE_NAME, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Overwrites the slot with the smallest time instead of inserting: on a new table it fills row
     * 1, then 2, up to 99, after which each call replaces the oldest stored notification.
     */
    void addCache(NotificationObject nc)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] col = new String[1];
        col[0] = "min(time)";

        // An aggregate without GROUP BY returns exactly one row, so moveToFirst lands on it.
        Cursor cursor = db.query(TABLE_NAME, col, null, null, null, null, null);
        cursor.moveToFirst();

        long min = cursor.getLong(0);

        // Write Data
        ContentValues cv = new ContentValues();

        cv.put(KEY_TYPE, nc.getType());
        cv.put(KEY_SHORT_TITLE, nc.getShortTitle());
        cv.put(KEY_CONTENT, nc.getContent());
        cv.put(KEY_URL, nc.getUrl());
        cv.put(KEY_IMAGE, nc.getImage());

        // read 0 marks the slot as unread for getUnreadCount and getAllUnreadNotifications.
        cv.put(KEY_READ, 0);
        // Current milliseconds lie far above 1000, which makes the slot visible to the read
        // queries.
        cv.put(KEY_TIME, System.currentTimeMillis());

        // The WHERE clause matches on time alone, so every row holding that minimum receives the
        // same values.
        db.update(TABLE_NAME, cv, KEY_TIME + " = ?", new String[]{String.valueOf(min)});

        cursor.close();
        // Closing database connection
        db.close();
    }



    /**
     * Turns every row back into an empty placeholder with time equal to its ID, as onCreate leaves
     * them, so addCache keeps finding slots to reuse.
     */
    public void deleteAll()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Setting read to NULL also keeps these rows out of the read = 0 test.
        db.execSQL("UPDATE " + TABLE_NAME + " SET " + KEY_TYPE + "=NULL, " + KEY_SHORT_TITLE + "=NULL, " + KEY_CONTENT + "=NULL, "
                + KEY_URL + "=NULL, " + KEY_IMAGE + "=NULL, " + KEY_READ + "=NULL, " + KEY_TIME + "=" + KEY_ID);
        db.close();
    }

    // Getting notifications Count
    public int getTotal()
    {
        // Counts by loading the matching rows into a cursor; only filled slots count, so the
        // result is at most 99.
        String countQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "+KEY_TIME+">1000";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int total = cursor.getCount();
        cursor.close();
        db.close();

        return total;
    }

    public int getUnreadCount()
    {
        // A NULL read value fails the = 0 test, so reset slots never count as unread.
        String countQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "+KEY_TIME+">1000 AND "+KEY_READ+" = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int total = cursor.getCount();
        cursor.close();
        db.close();

        return total;
    }
    /**
     * Getting all unread notifications
     * */
    public List<NotificationObject> getAllUnreadNotifications()
    {
        List<NotificationObject> notificationList = new ArrayList<NotificationObject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "+KEY_TIME+">1000 AND "+KEY_READ+" = 0 ORDER BY "+KEY_TIME+" DESC LIMIT 99";

        // Rows come newest first by time, and the limit equals the ring size.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do
            {
                // read is passed as false, because the query admits only unread rows.
                NotificationObject notification = new NotificationObject(cursor.getInt(cursor.getColumnIndex(KEY_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_TYPE)),
                        cursor.getString(cursor.getColumnIndex(KEY_SHORT_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_CONTENT)),
                        cursor.getString(cursor.getColumnIndex(KEY_URL)),
                        cursor.getString(cursor.getColumnIndex(KEY_IMAGE)),
                        cursor.getLong(cursor.getColumnIndex(KEY_TIME)),
                        false);

                // Adding notification to list
                notificationList.add(notification);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return notification list
        return notificationList;
    }

    /**
     * Getting All notifications
     * */
    public List<NotificationObject> getAllNotifications()
    {
        List<NotificationObject> notificationList = new ArrayList<NotificationObject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "+KEY_TIME+">1000 ORDER BY "+KEY_TIME+" DESC LIMIT 99";

        // Read and unread filled slots are both returned, newest first.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToNext())
        {
            do
            {
                // A read value of 0 maps to false and any other value to true.
                NotificationObject notification = new NotificationObject(cursor.getInt(cursor.getColumnIndex(KEY_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_TYPE)),
                        cursor.getString(cursor.getColumnIndex(KEY_SHORT_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_CONTENT)),
                        cursor.getString(cursor.getColumnIndex(KEY_URL)),
                        cursor.getString(cursor.getColumnIndex(KEY_IMAGE)),
                        cursor.getLong(cursor.getColumnIndex(KEY_TIME)),
                        cursor.getInt(cursor.getColumnIndex(KEY_READ)) == 0 ? false : true);

                // Adding notification to list
                notificationList.add(notification);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return notification list
        return notificationList;
    }

    /**
     * Returns the ID of the most recently written slot with that URL, or 0 when none matches;
     * placeholders hold a NULL URL and never match.
     */
    public int getNotificationIDByUrl(String url)
    {
        int id = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "+KEY_URL+" = ? ORDER BY "+KEY_TIME+" DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        // looping through all rows
        if (cursor.moveToNext())
        {
            do
            {
                id = cursor.getInt(cursor.getColumnIndex(KEY_ID));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return id;
    }

    public int getNewestNotificationID()
    {
        int id = 0;
        // Without the time filter, placeholders take part: while no slot has been filled on a new
        // table the result is 99, the placeholder with the highest time, and an empty table gives
        // 0.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY "+KEY_TIME+" DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if (cursor.moveToNext())
        {
            do
            {
                id = cursor.getInt(cursor.getColumnIndex(KEY_ID));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return id;
    }

    public void markAllRead()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_READ, 1);

        // There is no WHERE clause, so placeholder rows also get read = 1.
        db.update(TABLE_NAME, cv, null, null);
        db.close();
    }

    public void markRead(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_READ, 1);

        // An ID that is not in the table updates nothing.
        db.update(TABLE_NAME, cv, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
