/*
 * Pairs two phones for one comparison entry, each by id and name, plus a single image string;
 * read-only after construction.
 */
package com.bribezo;

public class CompareItem {

	private int   phone1_id;
	private int	  phone2_id;
	private String phone1_name;
	private String phone2_name;
	private String image;
	
	/**
	 * The arguments are id and name of the first phone, then id and name of the second, then the
	 * image.
	 */
	public CompareItem(int p1_id,String p1_name,int p2_id,String p2_name,String img){
		this.phone1_id = p1_id;
		this.phone2_id = p2_id;
		this.phone1_name = p1_name;
		this.phone2_name = p2_name;
		this.image = img;
	}
	
	public String getImage() {
		return image;
	}

	public int getPhone1Id() {
		return phone1_id;
	}

	public String getPhone1Name() {
		return phone1_name;
	}
	
	public int getPhone2Id() {
		return phone2_id;
	}

	public String getPhone2Name() {
		return phone2_name;
	}
}
