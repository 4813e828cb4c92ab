/*
 * Holds one response's fields: a numeric code with its description, extra data, a date-time
 * string, a track code, a message and an ErrorModel. Each setter stores its value as given, and
 * each getter returns it unchanged.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class GetMobilePhoneBillResponse {
    private String AdditionalData;
    /**
     * A primitive int, so an unset code reads 0, not null. This differs from the Integer codes in
     * ActiveServicesResponse and WalletGetStatusResponse.
     */
    private int Code;
    private String Description;
    private String PersianDateTime;
    /**
     * A String that is null until set. No format is checked here.
     */
    private String trackCode;
    private ErrorModel errorModel;
    private String message;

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
