/*
 * Pairs an amount with a charity code, both kept as Strings. The amount is not parsed, so its
 * formatting is left to the caller.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

public class CharityListRequest {
    private String amount;
    private String charityCode;

    public String getCharityCode() {
        return charityCode;
    }

    public void setCharityCode(String charityCode) {
        this.charityCode = charityCode;
    }


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
