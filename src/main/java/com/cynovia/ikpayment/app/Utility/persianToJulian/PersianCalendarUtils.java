package com.cynovia.ikpayment.app.Utility.persianToJulian;

@SuppressWarnings("unused")
public class PersianCalendarUtils {

    public static final long EPOCH = 1948321L;

    /**
     * Calculate modulus in a way we like
     */
    public static long mod(double n, double d) {
        return (long) (n - d * Math.floor(n / d));
    }

    /**
     * div must handle negative numbers, as we need this behavior
     */
    public static long div(double n, double d) {
        return (long) Math.floor(n / d);
    }

    /**
     * u16	year
     */
    public static long y(long pd) {
        return pd >> 16;
    }

    /**
     * u8	month
     */
    public static int m(long pd) {
        return (int) (pd & 0xFF00) >> 8;
    }

    /**
     * u8	day
     */
    public static int d(long pd) {
        return (int) (pd & 0x00FF);
    }
}  // class
