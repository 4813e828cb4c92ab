/*
 * Carries a card number and a Pin2 value as Strings. Nothing is checked, and a field that is never
 * set reads back as null.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

public class BalanceRequest {
    private String cardNumber;
    private String pin2;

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
}
