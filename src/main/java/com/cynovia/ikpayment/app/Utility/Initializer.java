/*
 * Seeds four festival QR tables in the local database from string-array resources, and checks
 * whether the device's available locales include Persian. Each table is filled only when its query
 * returns an empty list, so building this object again adds no duplicate rows.
 */
package com.cynovia.ikpayment.app.Utility;

import android.content.Context;

import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.QRFestival;
import com.cynovia.ikpayment.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class Initializer {
    private Context context;

    /**
     * The four blocks repeat one read, check and insert pattern; a table that already holds any
     * row is left as is, so strings added to the resources later are not appended.
     */
    public Initializer(Context context) {
        this.context = context;
        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        String[] qrCodeList = context.getResources().getStringArray(R.array.festival_qr_code_list1);

        ArrayList<QRFestival> qrFestivalArrayList = dataBaseHandler.getFestivalQR1();
        if (qrFestivalArrayList.size() == 0) {
            for (String s : qrCodeList) {
                // Each resource string becomes one row, in array order.
                dataBaseHandler.addQR1(s);
            }
        }

        qrCodeList = context.getResources().getStringArray(R.array.festival_qr_code_list2);

        qrFestivalArrayList = dataBaseHandler.getFestivalQR2();
        if (qrFestivalArrayList.size() == 0) {
            for (String s : qrCodeList) {
                dataBaseHandler.addQR2(s);
            }
        }

        qrCodeList = context.getResources().getStringArray(R.array.festival_qr_code_list3);

        qrFestivalArrayList = dataBaseHandler.getFestivalQR3();
        if (qrFestivalArrayList.size() == 0) {
            for (String s : qrCodeList) {
                dataBaseHandler.addQR3(s);
            }
        }

        qrCodeList = context.getResources().getStringArray(R.array.festival_qr_code_list4);

        qrFestivalArrayList = dataBaseHandler.getFestivalQR4();
        if (qrFestivalArrayList.size() == 0) {
            for (String s : qrCodeList) {
                dataBaseHandler.addQR4(s);
            }
        }
    }

    public String[] getSupportLocale() {
        Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> localcountries = new ArrayList<>();

        for (Locale locale : locales) {
            // Display names follow the current default locale, so the spellings compared in
            // isSupportedFarsi depend on it.
            localcountries.add(locale.getDisplayLanguage());
        }
        // One entry per available locale, so a language name can repeat; duplicates are kept.
        String[] languages = localcountries.toArray(new String[localcountries.size()]);
        return languages;
    }

    // Also records in Invariants.isFarsiNeeded whether Farsi support has to be supplied by the app.
    public boolean isSupportedFarsi() {
        String[] languages = this.getSupportLocale();
        for (String language : languages) {
            // The comparison is exact and case-sensitive over four spellings, so "PERSIAN" would
            // not match; the first hit returns at once.
            if (language.equals("Persian") || language.equals("persian") || language.equals("farsi") || language.equals("Farsi")) {
                Invariants.isFarsiNeeded = false;
                return true;
            }
        }
        // Reached when nothing matched, including when no locales are available.
        Invariants.isFarsiNeeded = true;
        return false;
    }
}
