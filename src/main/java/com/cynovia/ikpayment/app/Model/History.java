/*
 * Plain holder for one transaction-history row, filled and read through accessors. Every value is
 * a string, including the id, the error code and the date.
 */
package com.cynovia.ikpayment.app.Model;

/**
 * One row of the transaction history. additionalData holds the track code.
 */
public class History {
    private String id;
    private String title;
    /**
     * The error code is kept as text, not a number, so it must be compared with equals or parsed
     * before any numeric check.
     */
    private String errorCode;
    private String description;
    private String additionalData;
    /**
     * The date is stored as given, with no parsing and no check of its format.
     */
    private String date;
    /**
     * The four moreInfo fields are untyped extra strings. This class gives them no meaning, so
     * what they hold depends on the code that fills the row. Each one is null until set.
     */
    private String moreInfo1;
    private String moreInfo2;
    private String moreInfo3;
    private String moreInfo4;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoreInfo1() {
        return moreInfo1;
    }

    public void setMoreInfo1(String moreInfo1) {
        this.moreInfo1 = moreInfo1;
    }

    public String getMoreInfo2() {
        return moreInfo2;
    }

    public void setMoreInfo2(String moreInfo2) {
        this.moreInfo2 = moreInfo2;
    }

    public String getMoreInfo3() {
        return moreInfo3;
    }

    public void setMoreInfo3(String moreInfo3) {
        this.moreInfo3 = moreInfo3;
    }

    public String getMoreInfo4() {
        return moreInfo4;
    }

    public void setMoreInfo4(String moreInfo4) {
        this.moreInfo4 = moreInfo4;
    }
}
