/*
 * Holds a user's first and last name, email and birthday, plus an ErrorModel. That lets the same
 * object carry a failed reply's error alongside the profile fields, or in place of them.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * User profile; also the reply of GetUserInfoService. birthday is yyyyMMdd in the Persian calendar.
 */
public class ProfileRequest {
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Kept as the text yyyyMMdd. For example, year 1370, month 5, day 9 is stored as 13700509.
     */
    private String birthday;
    /**
     * Null until set. When this object is a reply, check here for an error before using the
     * profile fields.
     */
    private ErrorModel errorModel;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }
}
