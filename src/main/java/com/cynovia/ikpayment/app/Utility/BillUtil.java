package com.cynovia.ikpayment.app.Utility;

/**
 * Util class for bills
 * <p/>
 * public methods
 * 1- public int getType()
 * 2- public long getAmount()
 * <p/>
 * helper
 * 1- public static boolean isDigitsOnly(String s)
 */

public class BillUtil {
    public static int billIdNotValid = -1;
    public static int payIdNotValid = -2;
    public static int idsDoNotMatch = -3;
    public static int billValid = 0;
    private String billId;
    private String payId;

    public BillUtil(String billId, String payId) {
        this.billId = billId;
        this.payId = payId;
    }

    /**
     * this function check pay id and bill id
     *
     * @return 0 if the bill is valid
     * -1 bill id is not valid
     * -2 pay id is not valid
     * -3 bill id and pay id do not match
     */
    public int getType() {
        if (this.billId == null)
            return billIdNotValid;
        if (this.payId == null)
            return payIdNotValid;
        if (billId.length() < 6 || billId.length() > 13)
            return billIdNotValid;
        // Digits only before any checksum, since hasValidCheckDigit parses each character and throws
        // on anything else.
        if (!isDigitsOnly(billId))
            return billIdNotValid;

        if (!hasValidCheckDigit(billId))
            return billIdNotValid;
        if (payId.length() < 6 || payId.length() > 13)
            return payIdNotValid;
        if (!isDigitsOnly(payId))
            return payIdNotValid;
        // The pay id's own check digit is its second-to-last digit, so the last digit is dropped
        // here. That digit is covered only by the combined test below.
        if (!hasValidCheckDigit(payId.substring(0, payId.length() - 1)))
            return payIdNotValid;
        if (!hasValidCheckDigit(billId + payId))
            return idsDoNotMatch;
        return billValid;
    }

    /**
     * this function return amount of bill by payID
     *
     * @return amount of the bill
     */
    public long getAmount() {
        // Assumes getType() returned billValid. Drops the last five digits and scales by 1000, e.g.
        // 1234567890 gives 12345 * 1000 = 12345000. A payId of five digits or fewer throws.
        return Long.parseLong(payId.substring(0, payId.length() - 5)) * 1000;
    }

    // Checks the last digit as a mod-11 check digit with weights 2..7
    private boolean hasValidCheckDigit(String digits) {
        char[] arrayStr = digits.toCharArray();
        int key = Integer.parseInt(String.valueOf(arrayStr[digits.length() - 1]));
        int counter = 2, sum = 0;

        // Example "12343": 4*2 + 3*3 + 2*4 + 1*5 = 30, 30 % 11 = 8, 11 - 8 = 3, which equals the
        // last digit, so it is valid.
        for (int i = digits.length() - 2; i >= 0; i--) {
            sum += counter * Integer.parseInt(String.valueOf(arrayStr[i]));
            counter = counter == 7 ? 2 : counter + 1;
        }
        int mod = sum % 11;
        if (mod <= 1)
            mod = 0;
        else
            mod = 11 - mod;
        return mod == key;
    }

    /**
     * billId 1234567 gives "6". Needs a length of at least 2, which holds whenever getType() did
     * not return billIdNotValid.
     */
    public String getBillSecondLastDigit() {
        int length = billId.length();
        return this.billId.substring(length - 2, length - 1);
    }

    /**
     * @param str string to check
     * @return true if str is non-blank and made of digits only
     */
    public static boolean isDigitsOnly(String str) {
        if (str == null || str.trim().length() == 0)
            return false;
        // Character.isDigit also accepts non-ASCII decimal digits, not only 0-9.
        for (char ch : str.toCharArray()) {
            if (!Character.isDigit(ch))
                return false;
        }
        return true;
    }

}
