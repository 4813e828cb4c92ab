package com.cynovia.ikpayment.app.Model;

/**
 * A code and name pair: a charity, terminal or insurance, or an internet plan or charge amount
 * (with amount).
 */
public class Charity {
    private String code;
    private String name;
    private String amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
