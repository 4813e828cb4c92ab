/*
 * Holds a club information reply: an optional ErrorModel, an int code, the information text in
 * message, and a track code.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * message carries the club information text.
 */
public class GetClubInformationResponse {
    private ErrorModel errorModel;
    /**
     * Defaults to 0 when the reply never sets it.
     */
    private int code;
    private String message;
    private String trackCode;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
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

    public void setTrackCode(String trackCode) {
        this.trackCode = trackCode;
    }
}
