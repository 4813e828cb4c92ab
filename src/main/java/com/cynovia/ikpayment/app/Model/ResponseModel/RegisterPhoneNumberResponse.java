/*
 * Holds the reply to registering a phone number: an error model with a getter and a setter, and a
 * result string that this class only lets callers set.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class RegisterPhoneNumberResponse {
    private ErrorModel errorModel;
    private String result;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
