/*
 * Carries card credentials (card number and Pin2) for one request, together with a terminal code
 * and name, an amount and a payment ID. Every field is a String with a matching getter and setter,
 * and nothing is checked.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

public class PaymentRequest {
    private String pin2;
    private String cardNumber;
    private String terminalCode;
    /**
     * Kept as a String, so a value such as "150000" stays text. This class does no parsing or
     * range check.
     */
    private String amount;
    private String terminalName;
    /**
     * ID is uppercase in the accessor names (getPaymentID, setPaymentID), and callers must match
     * that spelling.
     */
    private String paymentID;

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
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

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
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
}
