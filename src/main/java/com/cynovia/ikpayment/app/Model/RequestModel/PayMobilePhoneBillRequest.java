/*
 * Holds a card number, a PIN2 value and a type string for one request. All three are plain Strings
 * with no defaults, so any that is unset stays null.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

public class PayMobilePhoneBillRequest {
    private String CardNumber;
    private String PIN2;
    private String Type;

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getPIN2() {
        return PIN2;
    }

    public void setPIN2(String PIN2) {
        this.PIN2 = PIN2;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
