/*
 * Pairs the current wallet PIN with its replacement as two strings. Nothing here checks that they
 * differ or have any set length.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * Old and new wallet PIN.
 */
public class WalletChangePinRequest {
    private String oldPin;
    private String newPin;

    public String getOldPin() {
        return oldPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public String getNewPin() {
        return newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }
}
