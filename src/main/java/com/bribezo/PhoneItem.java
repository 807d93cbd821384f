/*
 * Mutable holder pairing a phone's numeric id with its display name, with plain getters and
 * setters for both fields.
 */
package com.bribezo;

public class PhoneItem {
    private int phone_id;
    private String name;

    public PhoneItem(int mphone_id, String mPhoneName) {
        this.phone_id = mphone_id;
        this.name = mPhoneName;
    }

    public String getName() {
        return name;
    }

    public int getPhoneId() {
        return phone_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneId(int phone_id) {
        this.phone_id = phone_id;
    }
}
