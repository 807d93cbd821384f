/*
 * Mutable holder for one chat line: sender name, message text and message time, each with a getter
 * and setter.
 */
package com.bribezo;

public class ChatItem {

	private String userMessage;
	private String userName;
	private long   messageTime;
	
	/**
	 * The arguments come as name first and message second, the reverse of the field order.
	 */
	public ChatItem(String userName,String msg,long   messageTime) {
		this.userMessage = msg;
		this.userName = userName;
		this.messageTime = messageTime;
	}
	
	public long getMessageTime() {
		return messageTime;
	}

	public String getUserMessage() {
		return userMessage;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
