package com.cynovia.ikpayment.app.Utility.persianToJulian;

@SuppressWarnings("unused")
public interface PersianCalendarConstants {

    /**
     * The index of the first month of the year Farvardin
     */
    int FARVARDIN = 0;

    /**
     * The index of the Ordibehesh month of the year
     */
    int ORDIBEHESHT = 1;

    /**
     * The index of the Khordad month of the year
     */
    int KHORDAD = 2;

    /**
     * The index of the Tir month of the year
     */
    int TIR = 3;

    /**
     * The index of the Mordad month of the year
     */
    int MORDAD = 4;

    /**
     * The index of the Shahrivar month of the year
     */
    int SHAHRIVAR = 5;

    /**
     * The index of the Mehr month of the year
     */
    int MEHR = 6;

    /**
     * The index of the Aban month of the year
     */
    int ABAN = 7;

    /**
     * The index of the Azar month of the year
     */
    int AZAR = 8;

    /**
     * The index of the Dey month of the year
     */
    int DEY = 9;

    /**
     * The index of the Bahman month of the year
     */
    int BAHMAN = 10;

    /**
     * The index of the Esfand month of the year
     */
    int ESFAND = 11;
}  // class
