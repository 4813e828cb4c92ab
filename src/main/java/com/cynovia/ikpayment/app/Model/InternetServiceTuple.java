/*
 * Plain holder for one internet plan offer. It keeps the plan's period, code, price, description
 * and payment type, each as a string set and read through accessors.
 */
package com.cynovia.ikpayment.app.Model;

/**
 * One 3G/4G internet plan.
 */
public class InternetServiceTuple {
    private String period;
    private String code;
    /**
     * The price is text, not a number. It must be parsed before any arithmetic, and nothing here
     * checks its format.
     */
    private String price;
    private String description;
    private String paymentType;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
