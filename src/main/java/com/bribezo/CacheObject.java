/*
 * Holds one cache entry as DatabaseHandler moves it: an integer id, JSON text, a caller-defined
 * time and a creation time read back from the database. The three constructors differ in what they
 * fill: the two-argument one stamps time with the current clock, and only the four-argument one
 * sets the creation time, which otherwise stays 0.
 */
package com.bribezo;

public class CacheObject {
	int 	_id;
	String 	_json_data;
	long 	_time;
	long	_create_time;

    // constructor
    public CacheObject(int id, String json_data, long time){
        this._id 			= id;
        this._json_data     = json_data;
        this._time   		= time;
    }
     
    // constructor
    public CacheObject(int id, String json_data, long time, long cre_time){
        this._id 			= id;
        this._json_data     = json_data;
        this._time   		= time;
        this._create_time 	= cre_time;
    }
    
    // constructor
    public CacheObject(int id, String json_data){
        this._id 			= id;
        this._json_data     = json_data;
        // Set to System.currentTimeMillis(), so an entry built this way is timed at construction.
        this._time   		= System.currentTimeMillis();
    }
     
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
    // getting JSON data
    public String getJSONData(){
        return this._json_data;
    }
     
    // setting JSON data
    public void setJSONData(String json_data){
       this._json_data = json_data;
    }
  
    // getting time
    public long getTime(){
        return this._time;
    }
     
    // setting time
    public void setTime(long time){
       this._time = time;
    }
    
    // getting create time
    public long getCreateTime(){
        return this._create_time;
    }
}
