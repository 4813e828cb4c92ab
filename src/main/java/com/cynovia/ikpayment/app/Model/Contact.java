/*
 * Holds one row of a contact list: either a person with a name and phone number, or a letter
 * header flagged by isHeader.
 */
package com.cynovia.ikpayment.app.Model;

/**
 * A phone-book entry, or a letter header when isHeader is true.
 */
public class Contact {
    private String name;
    private String phoneNumber;
    /**
     * Defaults to false, so a new Contact is an entry row until setIsHeader(true) is called.
     */
    private boolean isHeader;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }
}
