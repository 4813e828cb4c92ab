/*
 * Holds one response's fields: a numeric code with its description, extra data, a date-time
 * string, a message, a track code and an ErrorModel. They are reached only through plain getters
 * and setters. It has the same seven fields and types as GetMobilePhoneBillResponse.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class PayMobilePhoneBillResponse {
    private String AdditionalData;
    /**
     * A primitive int, so if it is never set it reads 0 rather than null. A reader cannot tell a
     * missing code from a real code of 0.
     */
    private int Code;
    private String Description;
    private String PersianDateTime;
    private String message;
    private String trackCode;
    /**
     * Null until setErrorModel is called, so a reader must check it for null before using it.
     */
    private ErrorModel errorModel;

    public String getAdditionalData() {
        return AdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        AdditionalData = additionalData;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPersianDateTime() {
        return PersianDateTime;
    }

    public void setPersianDateTime(String persianDateTime) {
        PersianDateTime = persianDateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public void setTrackCode(String trackCode) {
        this.trackCode = trackCode;
    }
}
