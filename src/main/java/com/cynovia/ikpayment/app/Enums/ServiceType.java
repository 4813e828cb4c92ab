package com.cynovia.ikpayment.app.Enums;

/**
 * Reordering changes ordinal() values, so new types belong at the end.
 */
public enum ServiceType {
    BALANCE,
    TOPUP,
    CHARITY,
    PAYMENT,
    PAYBILL,
    INSURANCE,
    WALLETCHARGE,
    WALLETCHANGEPIN,
    WALLETENABLE,
    CLUB,
    MOBILEBILLPAYMENT,
    CHARGEINTERNET
}
