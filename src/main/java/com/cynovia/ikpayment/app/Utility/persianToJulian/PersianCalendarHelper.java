/*
 * Converts between Persian dates and Julian day numbers with the mod and div of this package's
 * PersianCalendarUtils, whose floor-based rounding sends negative offsets toward negative
 * infinity; jp anchors on pj(475, 0, 1), calls pj again for year and month starts, and packs the
 * date into a long that PersianCalendarUtils.y, m and d unpack.
 */
package com.cynovia.ikpayment.app.Utility.persianToJulian;

@SuppressWarnings("unused")
public class PersianCalendarHelper {

    private static final long HPY = 474L;
    private static final long HPCY = 2820L;

    public static boolean isLeapYear(long year) {
        long ry = HPY + PersianCalendarUtils.mod(year - HPY, HPCY);
        ry += 38;
        ry *= 682;
        return PersianCalendarUtils.mod(ry, 2816) < 682;
    }

    public static long pj(long year, int month, int day) {
        long epbase = year - HPY;
        long epyear = HPY + PersianCalendarUtils.mod(epbase, HPCY);
        long q = 1029983L * PersianCalendarUtils.div(epbase, HPCY);
        long r = PersianCalendarUtils.div(682 * epyear - 110, 2816);
        long s = (epyear - 1) * 365;
        long t = 1948320L + q + r + s;
        return (t + (month > 6 ? month * 30 + 6 : month * 31) + day);
    }

    public static long jp(long jd) {
        long jdp = pj(475, 0, 1);
        long jdd = jd - jdp;
        long dc = PersianCalendarUtils.div(jdd, 1029983.0);
        long jdc = PersianCalendarUtils.mod(jdd, 1029983.0);
        // The largest possible remainder, 1029982, takes HPCY directly instead of the formula.
        long yc = jdc != 1029982L ? PersianCalendarUtils.div(2816.0 * jdc + 1031337.0, 1028522.0) : HPCY;
        long year = HPY + dc * HPCY + yc;
        long j = 1 + jd - pj(year, 0, 1);
        // Example: j = 187 gives ceil(181 / 30) - 1 = 6, the zero-based seventh month.
        int month = j > 186 ? (int) (Math.ceil((j - 6) / 30.0) - 1) : (int) (Math.ceil(j / 31.0) - 1);
        int day = (int) (jd - (pj(year, month, 1) - 1));
        // u16	year
        // u8	month
        // u8	day
        return year << 16 | month << 8 | day;
    }

}  // class
