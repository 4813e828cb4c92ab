package com.cynovia.ikpayment.app.CustomView.CustomShowCase.target;

/**
 * What a showcase Shape outlines. Shape only passes it on, so it declares no members.
 */
public interface Target {
}
