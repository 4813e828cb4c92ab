/*
 * Holds five String values for one request: an amount, a profile id, a card number, a Pin2 value
 * and a phone number. Each setter stores its value as given and each getter returns it unchanged.
 */
package com.cynovia.ikpayment.app.Model;

public class Charge3g4gRequestModel {
    private String Amount;
    private String ProfileId;
    private String CardNumber;
    private String Pin2;
    /**
     * Unlike the other four fields, this one starts lowercase, so its setter needs this. to tell
     * the field from the parameter.
     */
    private String phoneNumber;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getProfileId() {
        return ProfileId;
    }

    public void setProfileId(String profileId) {
        ProfileId = profileId;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getPin2() {
        return Pin2;
    }

    public void setPin2(String pin2) {
        Pin2 = pin2;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
