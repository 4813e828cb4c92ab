/*
 * Bundles card credentials (card number and Pin2) with a charity amount, code and name for one
 * request. Each is a String that the setter stores and the getter returns as is.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

public class CharityRequest {
    private String pin2;
    private String cardNumber;
    /**
     * Kept as text rather than a number, so no rounding or range check happens here; the getter
     * returns whatever string was set.
     */
    private String charityAmount;
    private String charityCode;
    private String charityName;

    public String getCharityAmount() {
        return charityAmount;
    }

    public void setCharityAmount(String charityAmount) {
        this.charityAmount = charityAmount;
    }

    public String getCharityCode() {
        return charityCode;
    }

    public void setCharityCode(String charityCode) {
        this.charityCode = charityCode;
    }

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

    public String getCharityName() {
        return charityName;
    }

    public void setCharityName(String charityName) {
        this.charityName = charityName;
    }
}
