/*
 * Holds a card number, its Pin2 and the amount to move into the wallet. All three are strings read
 * and written through accessors.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * Wallet charge from a card.
 */
public class WalletChargeRequest {
    private String cardNumber;
    private String pin2;
    /**
     * The amount is neither parsed nor range-checked here.
     */
    private String amount;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
