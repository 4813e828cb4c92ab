/*
 * Wraps one phone number string; nothing here checks its format or length when it is set.
 */
package com.cynovia.ikpayment.app.Model;

/**
 * A saved mobile phone number.
 */
public class MobilePhoneNumber {
    private String mobilePhoneNumber;

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }
}
