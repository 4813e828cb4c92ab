/*
 * Holds the reply to an internet plan charge: an optional ErrorModel, plus the server's code,
 * description and track code.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * Result of a 3G/4G charge; code is a string, additionalData the track code.
 */
public class Charge3g4gResponseModel {
    /**
     * Null until set; when present it holds the error for the call, separate from the string code
     * below.
     */
    private ErrorModel errorModel;
    /**
     * This code is a String, unlike the int code in CharityResponse, so compare it with equals,
     * not ==.
     */
    private String code;
    private String description;
    private String additionalData;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }
}
