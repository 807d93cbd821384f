/*
 * Plain holder for one notification as it passes between the messaging service, the database
 * handler and the notification builder, with only constructors, getters and a read-flag setter.
 */
package com.bribezo;

public class NotificationObject 
{
	int id;                         // Notification ID
	String type;
	String short_title;
	String content;
	String image;
	String url;
	boolean read;
	long time;
	
	// Empty constructor
	public NotificationObject()
	{
		
	}
	/**
	 * Used for rows read back from the database, carrying their slot ID and stored time.
	 */
	public NotificationObject(int id, String type, String short_title, String shortContent, String url, String image, long time, boolean read)
	{
		this.id = id;
		this.type = type;
		this.short_title = short_title;
		this.content = shortContent;
		this.url = url;
		this.image = image;
		this.time = time;
		this.read = read;
	}
	// constructor
	public NotificationObject(String type, String title, String shortContent, String url, String image, boolean read)
	{
		// An item built from a push payload has ID -1 and time 0 until it is stored and read back.
		this.id = -1;
		this.type = type;
		this.short_title = title;
		this.content = shortContent;
		this.url = url;
		this.image = image;
		this.read = read;
	}

	public int getId() 
	{
		return this.id;
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public String getImage()
	{
		return this.image;
	}
	
	public String getShortTitle()
	{
		return this.short_title;
	}
	
	public String getContent()
	{
		return this.content;
	}
	
	public String getUrl()
	{
		return this.url;
	}

	public boolean isRead() {
		return this.read;
	}

	public long getTime() {
		return time;
	}

	public void setRead(boolean mRead) {
		read = mRead;
	}
}
