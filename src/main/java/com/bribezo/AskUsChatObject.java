/*
 * Holds one chat record with getters only. AskUsDBHandler reads it as a conversation header
 * (main_id, time, message, status) and as a single message (id, main_id, time, message, is_me).
 */
package com.bribezo;

public class AskUsChatObject {
	String 	message;
	long 	time;
	int 	id;
	int 	main_id;
	/**
	 * Integer flag that newMessage stores in the is_me column and that comes back unchanged on
	 * read.
	 */
	int 	is_me;
	/**
	 * Objects built by getChatMessages always carry 0 here, because the message table has no
	 * status column.
	 */
	int 	status;
	
	public AskUsChatObject(int id, int main_id, String message, long time, int is_me, int status){
		this.id 		= id;
		this.main_id 	= main_id;
		this.message 	= message;
		this.time 		= time;
		this.is_me 		= is_me;
		this.status 	= status;
	}
	
	public int getId() {
		return id;
	}


	public int getIsMe() {
		return is_me;
	}
	
	public int getMainId() {
		return main_id;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}



	public long getTime() {
		return time;
	}
	
	
	public String toString(){
		return "id="+id+", main_id="+main_id+", message="+message+", time="+time+", is me="+is_me+", status="+status;
	}
    
}
