/*
 * Mutable value object for one phone search entry, holding an id, a display name, a search string
 * and an int image value passed straight through.
 */
package com.bribezo;

public class PhoneSearch {
    private int phone_id;
    private String name;
    private String search_str;
    private int image;

    /**
     * Arguments arrive in the order id, name, search string, image, which is not the order the
     * fields are assigned.
     */
    public PhoneSearch(int mphone_id, String mPhoneName, String mSearchStr, int mImage) {
        this.phone_id = mphone_id;
        this.name = mPhoneName;
        this.image = mImage;
        this.search_str = mSearchStr;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getPhoneId() {
        return phone_id;
    }

    /**
     * Read-only once built: no setter exists for the search string.
     */
    public String getSearchStr() {
        return search_str;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneId(int phone_id) {
        this.phone_id = phone_id;
    }
}
