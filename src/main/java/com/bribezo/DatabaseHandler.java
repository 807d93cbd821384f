/*
 * Caches JSON text in one SQLite table keyed by a caller-chosen integer id, with three times per
 * row: time as supplied, access_time refreshed on every hit, and create_time set on insert.
 * addCache inserts an entry, getCacheData reads one and bumps its access time, updateCache
 * replaces its data and time, and deleteCache removes it. trimCache evicts the least recently
 * accessed half by access_time, so reads through getCacheData are what keep an entry alive.
 * getInstance hands out one shared helper.
 */
package com.bribezo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
	 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    public static final  String DATABASE_NAME = "bribezo_cache";
 
    // Cache table name
    private static final String TABLE_NAME = "generic_cache";
 
    // Cache table column names
    private static final String KEY_ID  = "id";
    private static final String KEY_TIME  = "time";
    private static final String KEY_ACCESS_TIME  = "access_time"; 
    private static final String KEY_JSON_DATA  = "json_data"; 
    private static final String KEY_CREATE_TIME = "create_time";
    
    /**
     * Shared helper; getInstance is synchronized so that concurrent first calls cannot create two.
     */
    private static DatabaseHandler helper;
    
    public static synchronized DatabaseHandler getInstance(Context context) {
    	if(helper == null){
    		helper = new DatabaseHandler(context);
    	}
    	return helper;
    }
    
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the caller's key, not generated. The time columns are declared REAL but are
        // written and read as long values, with access_time and create_time set from
        // System.currentTimeMillis().
        String CREATE_CACHE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_JSON_DATA + " TEXT,"
        		+ KEY_TIME + " REAL,"
        		+ KEY_ACCESS_TIME + " REAL,"
        		+ KEY_CREATE_TIME + " REAL"+ ")";
        
        db.execSQL(CREATE_CACHE_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
 
        // Create tables again
        onCreate(db);
    }

	public boolean trimCache() {
		try{
			int cCount = this.getCachesCount();
	    	LogM.e("MyLogs", "Total Rows: "+cCount);
  	
	    	// Trims only when there are at least two rows, and cCount / 2 rounds down, so 7 rows
	    	// lose the 3 with the oldest access_time. Rows with id 0 or below are never chosen, so
	    	// fewer may go.
	    	if(cCount > 1){
	    		SQLiteDatabase db = this.getWritableDatabase();
	    		// Drop the least recently accessed half of the entries
	    		String qry = "DELETE FROM "+TABLE_NAME+" WHERE "+KEY_ID+" IN "+
	    						"(SELECT "+KEY_ID+" FROM "+TABLE_NAME+" WHERE  "+KEY_ID+" > 0 ORDER BY "+KEY_ACCESS_TIME+" ASC LIMIT "+(cCount / 2)+")";
	    		
	    		LogM.e("MyLogs",qry);
	    		db.execSQL(qry);
	    		LogM.e("MyLogs","Close 3");
	    	
	    	}
	    	LogM.e("MyLogs", "Total Rows: "+this.getCachesCount());
			
		}
		catch(Exception ex){
			LogM.e("MyLogs",ex.toString());
		}
    	
    	return true;
	}
	 
    /**
     * Insert uses the caller's id; if that id exists, insert returns -1 and the old entry stays,
     * so replacing needs updateCache or deleteCache. Both access_time and create_time start at
     * now, which puts a new entry last in line for trimming.
     */
    void addCache(CacheObject cobj) {
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_ID, cobj.getID());
        values.put(KEY_JSON_DATA, cobj.getJSONData());
        values.put(KEY_TIME, cobj.getTime());
        values.put(KEY_ACCESS_TIME, System.currentTimeMillis());
        values.put(KEY_CREATE_TIME, System.currentTimeMillis());
         
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        LogM.e("MyLogs","Close 5");
    }
 
    // Getting single cache entry
    CacheObject getCacheData(int id) {
        // A writable handle is taken because a hit also writes access_time.
        SQLiteDatabase db = this.getWritableDatabase();
 
        LogM.e("MyLogs", "Line 1 - "+id);
        Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ID, KEY_JSON_DATA, KEY_TIME, KEY_CREATE_TIME }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
        
            LogM.e("MyLogs", "Line 2 - "+id);
            // Columns follow the projection order: id, json_data, time, create_time; the id is
            // read as text and then parsed.
            CacheObject obj = new CacheObject(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getLong(2), cursor.getLong(3));
            cursor.close();
            
            // Writing access_time after the read marks the entry as recently used, which holds off
            // its eviction by trimCache.
            ContentValues values = new ContentValues();
	        values.put(KEY_ACCESS_TIME, System.currentTimeMillis());
	        LogM.e("MyLogs", "Line 3 - "+id);
	        db.update(TABLE_NAME, values, KEY_ID + " = ?",
	        	        new String[] { String.valueOf(id)});
	        
	        LogM.e("MyLogs", "Line 4 - "+id);
            return obj;
        }
        
        LogM.e("MyLogs", "Close 4 - "+id);
        cursor.close();
        return null;
    }
     
    // Getting cache entries count
    public int getCachesCount() {
        // Counts by selecting every row and taking the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        
        int cc = cursor.getCount();
        cursor.close();
        LogM.e("MyLogs", "Close 2");
        
        // return count
        return cc;
    }
     
    // Updating single cache entry
    public int updateCache(CacheObject cobj) {
        // Replaces only the data and time, leaving access_time alone, so an update does not
        // protect the entry from trimming. Returns the number of rows changed, which is 0 when the
        // id is absent.
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_JSON_DATA, cobj.getJSONData());
        values.put(KEY_TIME, cobj.getTime());
     
        // updating row
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(cobj.getID()) });
    }
     
    // Deleting single cache entry
    public void deleteCache(CacheObject cobj) {
        // Only the object's id is used to pick the row.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(cobj.getID()) });
        
    }
    
    public void deleteCache(int cid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(cid) });
        LogM.e("MyLogs","Close 1");
    }
    
    
}
