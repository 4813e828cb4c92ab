/*
 * Carries the values used to confirm one payment: card number, amount, payment id, terminal code
 * and reference number. Each is a string set and read through plain accessors, with no validation.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * Confirms a payment; referenceNumber is the track code of the payment.
 */
public class ConfirmPaymentRequest {
    private String cardNumber;
    /**
     * The amount is a string, taken as given; nothing here checks its digits or its format.
     */
    private String amount;
    private String paymentID;
    private String terminalCode;
    private String referenceNumber;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
