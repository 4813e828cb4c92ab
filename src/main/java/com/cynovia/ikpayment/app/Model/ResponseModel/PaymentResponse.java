/*
 * Holds the reply to a payment: an error model, an integer code, a message text and a track code,
 * each with a plain getter and setter. Because the code is a primitive int, it reads 0 until
 * setCode is called. The track code and message stay null until set.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class PaymentResponse {
    private ErrorModel errorModel;
    private int code;
    private String message;
    private String trackCode;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public void setTrackCode(String trackCode) {
        this.trackCode = trackCode;
    }
}
