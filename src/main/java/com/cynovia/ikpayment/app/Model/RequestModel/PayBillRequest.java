/*
 * Gathers the fields of one bill payment (card, Pin2, bill id, pay id, amount and type) as strings
 * filled through setters. No field is checked or converted here.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * Utility bill payment; billType is a numeric string.
 */
public class PayBillRequest {
    private String cardNumber;
    private String pin2;
    /**
     * The bill id and pay id are kept as strings, so leading zeros survive. A zero-padded id such
     * as 0000012345678 would lose them if it were stored as a number.
     */
    private String billId;
    private String payId;
    /**
     * The amount is text and is not parsed here.
     */
    private String billAmount;
    private String billType;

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

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
}
