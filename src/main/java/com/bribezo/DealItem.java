/*
 * One deal listing: title, id, image, creation date text, start and end values, and a hot flag.
 * Start and end are stored as given and multiplied by 1000 when read, so a stored start of 1500 is
 * returned as 1500000.
 */
package com.bribezo;

public class DealItem {
	private String title;
	private int id;
	private String image;
	private String date_created;
	
	/**
	 * Boxed from the long constructor arguments, so they are set for every instance.
	 */
	private Long start_date;
	private Long end_date;
	
	private boolean hot;
	
	
	public DealItem(int id,String title,String image,String date_created, long s_date,
												long e_date,int hot){
		this.title = title;
		this.id = id;
		this.image = image;
		this.date_created = date_created;
		this.start_date = s_date;
		this.end_date = e_date;
		// Any nonzero value marks the deal as hot; only 0 leaves it unmarked.
		this.hot = (hot==0)?false:true;
	}

	public String getDateCreated() {
		return date_created;
	}

	public Long getEndDate() {
		return this.end_date * 1000;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
	
	public Long getStartDate() {
		return this.start_date * 1000;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean isHot() {
		return hot;
	}

	public void setImage(String img) {
		this.image = img;
	}
	
}
