package com.cynovia.ikpayment.app.Model;

/**
 * A saved card; only its number is kept.
 */
public class Card {
    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
