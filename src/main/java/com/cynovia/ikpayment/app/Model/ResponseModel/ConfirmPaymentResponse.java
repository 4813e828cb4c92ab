/*
 * Holds a payment confirmation reply as an ErrorModel and a result string, both written through
 * setters.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class ConfirmPaymentResponse {
    private ErrorModel errorModel;
    private String result;

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
