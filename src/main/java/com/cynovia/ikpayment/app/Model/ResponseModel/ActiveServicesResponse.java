/*
 * Holds three status strings (a general one, a festival one and a ceremony one), plus a numeric
 * code and an ErrorModel. All are set and read through accessors that have no logic of their own.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

public class ActiveServicesResponse {
    private String status;
    private String festivalStatus;
    private String ceremonyStatus;
    private ErrorModel errorModel;
    /**
     * An Integer rather than an int, so it stays null until it is set. Unboxing it into an int
     * before then throws a NullPointerException.
     */
    private Integer code;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFestivalStatus() {
        return festivalStatus;
    }

    public void setFestivalStatus(String festivalStatus) {
        this.festivalStatus = festivalStatus;
    }

    public String getCeremonyStatus() {
        return ceremonyStatus;
    }

    public void setCeremonyStatus(String ceremonyStatus) {
        this.ceremonyStatus = ceremonyStatus;
    }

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
}
