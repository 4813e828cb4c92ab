package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ClubRecord;
import com.cynovia.ikpayment.app.Model.ErrorModel;

import java.util.ArrayList;

/**
 * Club journal pages. clubRecordList is public and filled in place, page after page; trackCode
 * holds the raw "total@row$row..." reply and totalCount the total read from it.
 */
public class ClubGetJournalResponse {
    public ArrayList<ClubRecord> clubRecordList = new ArrayList<>();
    private ErrorModel errorModel;
    private int code;
    private String message;
    private String trackCode;
    private int totalCount;

    public ArrayList<ClubRecord> getClubRecordList() {
        return clubRecordList;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public void setTrackCode(String trackCode) {
        this.trackCode = trackCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
