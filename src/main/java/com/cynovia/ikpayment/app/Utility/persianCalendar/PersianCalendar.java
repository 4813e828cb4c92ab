package com.cynovia.ikpayment.app.Utility.persianCalendar;

import android.content.Context;

import com.cynovia.ikpayment.app.R;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also gives its date in the Persian calendar. The Persian date is worked
 * out from the Gregorian year, month and day each time it is read, so it follows every set. Persian
 * months are numbered 1 to 12, Farvardin first.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
    }

    public int getPersianYear() {
        return (int) (persianDate() >> 16);
    }

    public int getPersianMonth() {
        // PersianCalendarUtils counts months from 0.
        return (int) ((persianDate() >> 8) & 0xff) + 1;
    }

    public int getPersianDay() {
        return (int) (persianDate() & 0xff);
    }

    /**
     * Month 1 gives "Farvardin" (values/arrays_persian.xml).
     */
    public String returnPersianMonthName(int month, Context context) {
        return context.getResources().getStringArray(R.array.persian_month_names)[month - 1];
    }

    /**
     * The inverse of returnPersianMonthName; 0 for a name that is no month's.
     */
    public int returnPersianMonthNumber(String monthName, Context context) {
        String[] monthNames = context.getResources().getStringArray(R.array.persian_month_names);
        for (int i = 0; i < monthNames.length; i++) {
            if (monthNames[i].equals(monthName))
                return i + 1;
        }
        return 0;
    }

    /**
     * The Persian date packed as year << 16 | month << 8 | day, from the Julian day number of the
     * Gregorian date.
     */
    private long persianDate() {
        int a = (14 - (get(MONTH) + 1)) / 12;
        long y = get(YEAR) + 4800 - a;
        int m = get(MONTH) + 1 + 12 * a - 3;
        long julianDay = get(DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        return PersianCalendarUtils.julianToPersian(julianDay);
    }
}
