/*
 * Keeps "ask us" conversations in two SQLite tables: askus has one row per conversation with a
 * status flag, and askus_msgs holds messages tied to a conversation through main_id. newChat opens
 * a conversation, newMessage appends a message, and endChat closes a conversation.
 * getLastActiveChatId and getLastMsgId find the newest open conversation and its newest message,
 * and getChatMessages reads the messages after a given id, so a caller can fetch only what is new.
 * getInstance hands out one shared helper.
 */
package com.bribezo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AskUsDBHandler extends SQLiteOpenHelper {
	 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    public static final  String DATABASE_NAME = "bribezo_askus";
 
    // Table names
    private static final String TABLE_ASKUS = "askus";
    private static final String TABLE_ASKUS_CHAT = "askus_msgs";
    
 
    // Table column names
    private static final String KEY_ID  = "id";
    private static final String KEY_MAIN_ID = "main_id";
    private static final String KEY_TIME  = "time";
    private static final String KEY_MESSAGE  = "message";
    private static final String KEY_STATUS  = "status";  
    private static final String KEY_IS_ME  = "is_me"; 
    
    /**
     * Shared helper; getInstance is synchronized so that two concurrent first calls cannot build
     * two helpers.
     */
    private static AskUsDBHandler helper;
    
    public static synchronized AskUsDBHandler getInstance(Context context){
    	if(helper == null){
    		helper = new AskUsDBHandler(context);
    	}
    	return helper;
    }
    
    public AskUsDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The conversation id is supplied by the caller rather than generated. A status of 0 means
        // open and 1 means ended, as written by endChat and read by getLastActiveChatId.
        String CREATE_ASKUS_TABLE = "CREATE TABLE " + TABLE_ASKUS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
        		+ KEY_TIME + " REAL,"
        		+ KEY_MESSAGE + " TEXT,"
                + KEY_STATUS + " INTEGER" + ")";
        
        // Ids here autoincrement only when none is given; newMessage passes an explicit id, and
        // SQLite stores it as given.
        String CREATE_ASKUS_MSG_TABLE = "CREATE TABLE " + TABLE_ASKUS_CHAT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_MAIN_ID + " INTEGER,"
        		+ KEY_TIME + " REAL,"
        		+ KEY_MESSAGE + " TEXT,"
                + KEY_IS_ME + " INTEGER" + ")";
        
        db.execSQL(CREATE_ASKUS_TABLE);
        db.execSQL(CREATE_ASKUS_MSG_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASKUS);
        // Any version change drops both tables, so every stored conversation and message is lost
        // when onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASKUS_CHAT);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * The row is keyed by the object's main id, so a conversation's id in askus equals the main_id
     * of its messages. If that id already exists, insert returns -1 and the old row, including its
     * status, stays unchanged.
     */
    void newChat(AskUsChatObject cht) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
        values.put(KEY_ID, cht.getMainId());
        values.put(KEY_TIME, cht.getTime());
        values.put(KEY_MESSAGE, cht.getMessage());
        values.put(KEY_STATUS, cht.getStatus());
        
         
        // Inserting Row
        db.insert(TABLE_ASKUS, null, values);
        
    }
    
    /**
     * Stored with the caller's id; a duplicate id makes insert return -1 without throwing, and the
     * message is not saved.
     */
    void newMessage(AskUsChatObject cht) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
        values.put(KEY_ID, cht.getId());
        values.put(KEY_MAIN_ID, cht.getMainId());
        values.put(KEY_TIME, cht.getTime());
        values.put(KEY_MESSAGE, cht.getMessage());
        values.put(KEY_IS_ME, cht.getIsMe());
        
         
        // Inserting Row
        db.insert(TABLE_ASKUS_CHAT, null, values);
        
    }
 
   
    
    int getLastActiveChatId(){
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	// Takes the open conversation with the highest id and returns 0 when there is none. For
    	// example, rows 5 (status 1) and 3 (status 0) give 3.
    	Cursor rr = db.rawQuery("SELECT * FROM "+TABLE_ASKUS+" WHERE "+KEY_STATUS+"=0 ORDER BY "+KEY_ID+" DESC LIMIT 1", null);
    	if(rr.getCount() > 0){
    		rr.moveToFirst();
    		int c_id = rr.getInt(rr.getColumnIndex(KEY_ID));
    		LogM.e("MyLogs", "Chat_id message: "+rr.getString(rr.getColumnIndex(KEY_MESSAGE)));
    		rr.close();
    		return c_id;
    	}
    	else {
    		rr.close();
    		return 0;
    	}
    }
 
 
    int getLastMsgId(int main_id){
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	// Returns the highest message id in the conversation, or 0 when it has none; that value,
    	// passed to getChatMessages, fetches only newer messages.
    	Cursor rr = db.rawQuery("SELECT * FROM "+TABLE_ASKUS_CHAT+" WHERE "+KEY_MAIN_ID+"="+main_id+" ORDER BY "+KEY_ID+" DESC LIMIT 1", null);
    	if(rr.getCount() > 0){
    		rr.moveToFirst();
    		int msg_id = rr.getInt(rr.getColumnIndex(KEY_ID));
    		LogM.e("MyLogs", "Chat_id message: "+rr.getString(rr.getColumnIndex(KEY_MESSAGE)));
    		rr.close();
    		return msg_id;
    	}
    	else {
    		rr.close();
    		return 0;
    	}
    }
 
   
    public void endChat(int chat_id){
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Only the status flips to 1 and the conversation's messages are kept; an id with no
    	// matching row changes nothing.
    	db.execSQL("UPDATE "+TABLE_ASKUS+" SET "+KEY_STATUS+"=1 WHERE "+KEY_ID+"="+chat_id);
    }
 
    
    
    
    
    /**
     * Returns the messages of main_id whose id is strictly greater than id, in ascending id order.
     * It returns null, not an empty list, when main_id is 0 or below or nothing matches, so
     * callers must check for null. With ids 4, 7 and 9, id=7 gives [9] and id=0 gives all three.
     */
    List<AskUsChatObject> getChatMessages(int main_id, int id) {
    	if(main_id > 0){
	    	SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cs = db.rawQuery("SELECT * FROM "+TABLE_ASKUS_CHAT+" WHERE "+KEY_MAIN_ID+"="+main_id+" AND "+KEY_ID+">"+id+" ORDER BY "+KEY_ID+" ASC",null);
	        
	        if(cs.getCount() > 0){
		        List<AskUsChatObject> objlist = new ArrayList<AskUsChatObject>();
		        
		        cs.moveToFirst();
		        
		        do {
		        	AskUsChatObject st = new AskUsChatObject(	cs.getInt(cs.getColumnIndex(KEY_ID)),
		        												cs.getInt(cs.getColumnIndex(KEY_MAIN_ID)),
		        												cs.getString(cs.getColumnIndex(KEY_MESSAGE)),
		        												cs.getLong(cs.getColumnIndex(KEY_TIME)),
		        												cs.getInt(cs.getColumnIndex(KEY_IS_ME)),
		        												0);
		            // Adding message to list
		        	objlist.add(st);
		        } while (cs.moveToNext());
		        
		        cs.close();
		        return objlist;
	        }
	        cs.close();
    	}
         
        return null;
    }
    
    
    
 
}
