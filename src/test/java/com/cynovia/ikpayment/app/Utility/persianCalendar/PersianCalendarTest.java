/*
 * Sets a PersianCalendar from Gregorian dates and checks the Persian year, month and day it
 * reports, including the step back across the Persian new year. It also checks that month numbers
 * and month names convert into each other for all twelve months, using the app's string resources.
 */
package com.cynovia.ikpayment.app.Utility.persianCalendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

// The profile's birthday fields rest on these dates and month names
@RunWith(RobolectricTestRunner.class)
public class PersianCalendarTest {

    @Test
    public void persianCalendarGivesThePersianDateOfTheGregorianOne() {
        PersianCalendar persianCalendar = new PersianCalendar();
        // The test expects 20 March 2024 to be day 1 of month 1 of 1403. The next set, one day
        // earlier, must fall on the last day, 29, of month 12 of 1402.
        persianCalendar.set(2024, Calendar.MARCH, 20);
        assertEquals(Arrays.asList(1403, 1, 1), Arrays.asList(persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        persianCalendar.set(2024, Calendar.MARCH, 19);
        assertEquals(Arrays.asList(1402, 12, 29), Arrays.asList(persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        // This date is expected to be the first day of month 7, so a month past the sixth is
        // covered too.
        persianCalendar.set(1990, Calendar.SEPTEMBER, 23);
        assertEquals(Arrays.asList(1369, 7, 1), Arrays.asList(persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        // Month names come from the app's resources, so both name methods need a Context, and
        // Robolectric's application supplies one.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Farvardin", persianCalendar.returnPersianMonthName(1, context));
        // A round trip for each month: each name must turn back into its own number, so two months
        // sharing a name would fail here.
        for (int month = 1; month <= 12; month++)
            assertEquals(month, persianCalendar.returnPersianMonthNumber(persianCalendar.returnPersianMonthName(month, context), context));
    }

}
