/*
 * Checks BillUtil on a bill id and pay id pair: a valid pair yields billValid, the amount and the
 * bill id's second-last digit, while breaking each check in turn yields its own error type.
 */
package com.cynovia.ikpayment.app.Utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BillUtilTest {

    // 1234567890125: mod-11 check digit 5; pay id 12345 0 3 4: amount 1234, own check 3, combined check 4
    private static final String BILL_ID = "1234567890125";
    private static final String PAY_ID = "123450034";

    @Test
    public void validPairGivesTypeZeroAndTheAmountFromThePayId() {
        BillUtil billUtil = new BillUtil(BILL_ID, PAY_ID);
        assertEquals(BillUtil.billValid, billUtil.getType());
        assertEquals(1234000L, billUtil.getAmount());
        assertEquals("2", billUtil.getBillSecondLastDigit());
    }

    @Test
    public void eachCheckDigitIsEnforced() {
        // Each case breaks one rule: the last check digit, the length, a letter, the pay id's own
        // check, a null pay id, and the combined check.
        assertEquals(BillUtil.billIdNotValid, new BillUtil("1234567890124", PAY_ID).getType());
        assertEquals(BillUtil.billIdNotValid, new BillUtil("12345", PAY_ID).getType());
        assertEquals(BillUtil.billIdNotValid, new BillUtil("12345678a0125", PAY_ID).getType());
        assertEquals(BillUtil.payIdNotValid, new BillUtil(BILL_ID, "123450044").getType());
        assertEquals(BillUtil.payIdNotValid, new BillUtil(BILL_ID, null).getType());
        assertEquals(BillUtil.idsDoNotMatch, new BillUtil(BILL_ID, "123450035").getType());
    }
}
