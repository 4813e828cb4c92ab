package com.cynovia.ikpayment.app.Model;

/**
 * One club journal row: prop0 name, prop1 score, prop2 date.
 */
public class ClubRecord {
    private String prop0;
    private String prop1;
    private String prop2;

    public String getProp0() {
        return prop0;
    }

    public void setProp0(String prop0) {
        this.prop0 = prop0;
    }

    public String getProp1() {
        return prop1;
    }

    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    public String getProp2() {
        return prop2;
    }

    public void setProp2(String prop2) {
        this.prop2 = prop2;
    }
}
