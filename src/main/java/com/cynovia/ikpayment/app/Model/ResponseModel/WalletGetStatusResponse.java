/*
 * Holds a status string, a wallet balance string, a numeric code and an ErrorModel. These are set
 * and read through plain accessors.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class WalletGetStatusResponse {
    private String status;
    /**
     * The balance is kept as text, so any arithmetic needs parsing first.
     */
    private String walletBalance;
    /**
     * An Integer, so it is null until set, and unboxing it before then throws.
     */
    private Integer code;
    private ErrorModel errorModel;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }
}
