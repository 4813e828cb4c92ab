/*
 * Plain holder for the values of one mobile top-up request. Each value is a string set and read
 * through accessors, with no checks.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * Mobile top-up: card, Pin2, mobile number, amount and charge type.
 */
public class TopUpRequest {
    private String cardNumber;
    private String pin2;
    /**
     * Stored as a string, so a leading zero in the mobile number is kept.
     */
    private String mobileNumber;
    /**
     * The charge amount is text; nothing here checks its range or whether it is numeric.
     */
    private String chargeAmount;
    private String chargeType;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPin2() {
        return pin2;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }
}
