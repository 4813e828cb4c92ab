/*
 * Holds the reply to a club score exchange: an optional ErrorModel, a boxed code, a message and a
 * track code.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * code is a boxed Integer, null until set.
 */
public class ExchangeClubScoreResponse {
    private ErrorModel errorModel;
    /**
     * If getCode() is unboxed into an int while it is null, a NullPointerException is thrown, so
     * check for null first.
     */
    private Integer code;
    private String message;
    private String trackCode;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTrackCode(String trackCode) {
        this.trackCode = trackCode;
    }
}
