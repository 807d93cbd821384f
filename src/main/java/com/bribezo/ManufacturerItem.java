/*
 * Mutable holder for one manufacturer: id, display name and image string, each with a getter and
 * setter.
 */
package com.bribezo;

public class ManufacturerItem {
	private String name;
	private int manufacturer_id;
	private String image;
	
	/**
	 * The arguments come as id, then name, then image.
	 */
	public ManufacturerItem(int id,String name,String img){
		this.manufacturer_id = id;
		this.name = name;
		this.image = img;
	}

	public String getImage() {
		return image;
	}

	public int getManufacturerId() {
		return manufacturer_id;
	}

	public String getName() {
		return name;
	}

	public void setImage(String img) {
		this.image = img;
	}

	public void setManufacturerId(int manufacturer_id) {
		this.manufacturer_id = manufacturer_id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
