/*
 * Holds one response: a code and description, extra data, a date-time string, an ErrorModel and a
 * list of InternetServiceTuple plans. All are reached through plain getters and setters.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.InternetServiceTuple;

import java.util.ArrayList;

public class Get3g4gServiceResponse {
    private String AdditionalData;
    /**
     * A String here, whereas the bill responses keep Code as an int. Comparisons must use equals,
     * not ==.
     */
    private String Code;
    private String Description;

    /**
     * Stored by reference. setInternetPlans keeps the caller's ArrayList, so later edits to that
     * list show through getInternetPlans.
     */
    private ArrayList<InternetServiceTuple> InternetPlans;

    public ArrayList<InternetServiceTuple> getInternetPlans() {
        return InternetPlans;
    }

    public void setInternetPlans(ArrayList<InternetServiceTuple> internetPlans) {
        InternetPlans = internetPlans;
    }

    /**
     * Declared below the list accessors. Java does not depend on where a field sits, so this is an
     * ordinary field with its own accessors further down.
     */
    private String PersianDateTime;
    private ErrorModel errorModel;

    public String getAdditionalData() {
        return AdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        AdditionalData = additionalData;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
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

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }
}
