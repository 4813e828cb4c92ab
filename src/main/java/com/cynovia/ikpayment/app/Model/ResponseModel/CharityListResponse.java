/*
 * Holds a list of Charity objects together with an ErrorModel.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;

import java.util.ArrayList;

public class CharityListResponse {
    /**
     * The setter keeps the given ArrayList itself, not a copy. Later changes the caller makes to
     * that list show through getCharityList.
     */
    private ArrayList<Charity> charityList;
    private ErrorModel errorModel;

    public ArrayList<Charity> getCharityList() {
        return charityList;
    }

    public void setCharityList(ArrayList<Charity> charityList) {
        this.charityList = charityList;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }
}
