package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * The wallet PIN to enable or disable.
 */
public class WalletEnablePinRequest {
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
