/*
 * Holds a festival prize reply: an optional ErrorModel, extra data, a boxed code, a description
 * and a date-time string in the Persian calendar.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * code is a boxed Integer, null until set.
 */
public class FestivalPrizeResponse {
    private ErrorModel errorModel;
    private String additionalData;
    /**
     * Comparing getCode() with == against an int literal unboxes it, which throws
     * NullPointerException while the code is null.
     */
    private Integer code;
    private String description;
    /**
     * Kept as text in the Persian calendar, with no parsing here.
     */
    private String persianDateTime;

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPersianDateTime(String persianDateTime) {
        this.persianDateTime = persianDateTime;
    }
}
