/*
 * Carries the reply to an authentication code check: an ErrorModel for a failure and the result
 * string.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * result is the registration code.
 */
public class CheckAuthenticationCodeResponse {
    /**
     * Null until set, so a reply that was given no error leaves it null.
     */
    private ErrorModel errorModel;
    private String result;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
