/*
 * Converts between Persian dates, with months counted from zero, and Julian day numbers;
 * julianToPersian calls persianToJulian to locate year and month starts, and both rest on the
 * floored remainder from ceil.
 */
package com.cynovia.ikpayment.app.Utility.persianCalendar;

public class PersianCalendarUtils {

    public static long persianToJulian(long year, int month, int day) {
        long epbase = year - 474;
        long epyear = 474 + ceil(epbase, 2820);
        long  q =   (long)Math.floor(((682 * epyear) - 110 )/ 2816.0) ;
        long r = (epyear - 1) * 365;
        long s = 1948320L + 1029983 * (long) Math.floor((epbase)/2820.0);
        long t = r+q+s;
        return (t+ (month < 7 ? 31 * month : 30 * month + 6) + day);
    }

    public static boolean isPersianLeapYear(int year) {
        // Example: year 474 gives (38 + 474) * 682 = 349184, exactly 124 * 2816, so the remainder
        // 0 is below 682 and the result is true.
        return ceil((38+(474 + ceil(year - 474, 2820))) * 682, 2816) < 682;
    }

    public static long julianToPersian(long julian) {
        long jdp = persianToJulian(475, 0, 1);
        long jd = (julian - jdp);
        long dc = ceil(jd, 1029983);
        long yc = 0;
        if (dc != 1029982L) {
            yc = (long) Math.floor((2816.0 * dc + 1031337) / 1028522);
        }
        else
            yc = 2820;
        long year = 474 + (2820 * (long) Math.floor( jd / 1029983.0)) + yc;
        long day1 = 1 + julian - persianToJulian(year, 0, 1);
        int month;
        int day;
        if (day1 > 186)
            month = (int) (Math.ceil((day1 - 6) / 30.0) - 1);
        else
            month = (int) (Math.ceil(day1 / 31.0) - 1);

        day = (int) (julian - (persianToJulian(year, month, 1) - 1));
        // Year from bit 16 up, month in bits 8-15, day in bits 0-7.
        return (year << 16) | (month << 8) | (day);
    }

    public static long ceil(double num, double den) {
        // Floored remainder, so a negative num still lands in 0..den-1: ceil(-1, 2820) is 2819,
        // not -1.
        return (long) (num - Math.floor(num/den) * den);
    }
}
