/*
 * Defines and owns the schema of the app's local SQLite database through Android's
 * SQLiteOpenHelper, which opens the file lazily and calls onCreate or onUpgrade depending on the
 * version stored in it. The public constants are the single source of table and column names, so
 * other code should build its queries from them rather than from literals. There are fourteen
 * tables, and each has an autoincrement "_id" key plus TEXT columns. onCreate creates all
 * fourteen. onUpgrade drops the same fourteen and calls onCreate again, so any version change
 * leaves every table empty.
 */
package com.cynovia.ikpayment.app.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    // Database Version
    public static final int DATABASE_VERSION = 4;
    // Database Name
    public static final String DATABASE_NAME = "MPaymentDataBase";
    // Table names
    public static final String MOBILE_PHONE_NUMBER_TABLE = "mobile_phone_number_table";
    public static final String CARD_TABLE = "card_table";
    public static final String USER_TABLE = "user_table";
    public static final String HISTORY_TABLE = "history_table";
    public static final String READ_MESSAGE_TABLE = "read_message_table";
    public static final String UNREAD_MESSAGE_TABLE = "unread_message_table";
    public static final String FESTIVAL_QR1_TABLE = "festival_qr1_table";
    public static final String FESTIVAL_QR2_TABLE = "festival_qr2_table";
    public static final String FESTIVAL_QR3_TABLE = "festival_qr3_table";
    public static final String FESTIVAL_QR4_TABLE = "festival_qr4_table";
    public static final String CHARITY_LIST_TABLE = "charity_list_table";
    public static final String INSURANCE_LIST_TABLE = "insurance_list_table";
    public static final String TERMINAL_LIST_TABLE = "terminal_list_table";
    public static final String INTERNET_PLANS_LIST_TABLE = "internet_plans_list_table";
    // Columns names of mobile phone number table
    public static final String MOBILE_PHONE_NUMBER = "mobile_phone_number";
    /**
     * Every table uses "_id" as its primary key column, which is the column name Android's
     * CursorAdapter requires in any cursor it binds.
     */
    public static final String MOBILE_PHONE_NUMBER_COLUMN_ID = "_id";
    // Columns names of card table
    public static final String CARD_NUMBER = "card_number";
    public static final String CARD_COLUMN_ID = "_id";
    // Columns names of user table
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "password";
    public static final String USER_MOBILE_NUMBER = "mobile_number";
    /**
     * The only user column created without "not null", so a user row can be inserted without a
     * register code.
     */
    public static final String USER_REGISTER_CODE = "register_code";
    public static final String USER_COLUMN_ID = "_id";
    // Columns names of history table
    public static final String HISTORY_TITLE = "title";
    public static final String HISTORY_ERROR_CODE = "error_code";
    public static final String HISTORY_DESCRIPTION = "description";
    public static final String HISTORY_ADDITIONAL_DATA = "additional_data";
    public static final String HISTORY_MORE_INFO1 = "more_info_1";
    public static final String HISTORY_MORE_INFO2 = "more_info_2";
    public static final String HISTORY_MORE_INFO3 = "more_info_3";
    public static final String HISTORY_MORE_INFO4 = "more_info_4";
    public static final String HISTORY_DATE = "date";
    public static final String HISTORY_COLUMN_ID = "_id";
    // Columns names of unread message table
    public static final String UNREAD_MESSAGE_NAME = "message";
    public static final String UNREAD_MESSAGE_DATE = "date";
    public static final String UNREAD_MESSAGE_COLUMN_ID = "_id";
    // Columns names of read message table
    public static final String READ_MESSAGE_NAME = "message";
    public static final String READ_MESSAGE_DATE = "date";
    public static final String READ_MESSAGE_COLUMN_ID = "_id";
    // Columns names of festival QR1 table
    public static final String FESTIVAL_QR1_CODE = "qr_code";
    public static final String FESTIVAL_QR1_IS_FOUND = "qr_is_found";
    public static final String FESTIVAL_QR1_COLUMN_ID = "_id";
    // Columns names of festival QR2 table
    public static final String FESTIVAL_QR2_CODE = "qr_code";
    public static final String FESTIVAL_QR2_IS_FOUND = "qr_is_found";
    public static final String FESTIVAL_QR2_COLUMN_ID = "_id";
    // Columns names of festival QR3 table
    public static final String FESTIVAL_QR3_CODE = "qr_code";
    public static final String FESTIVAL_QR3_IS_FOUND = "qr_is_found";
    public static final String FESTIVAL_QR3_COLUMN_ID = "_id";
    // Columns names of festival QR4 table
    public static final String FESTIVAL_QR4_CODE = "qr_code";
    public static final String FESTIVAL_QR4_IS_FOUND = "qr_is_found";
    public static final String FESTIVAL_QR4_COLUMN_ID = "_id";
    // Columns names of charity list table
    public static final String CHARITY_LIST_NAME = "name";
    public static final String CHARITY_LIST_CODE = "code";
    public static final String CHARITY_LIST_COLUMN_ID = "_id";
    // Columns names of insurance list table
    public static final String INSURANCE_LIST_NAME = "name";
    public static final String INSURANCE_LIST_CODE = "code";
    public static final String INSURANCE_LIST_COLUMN_ID = "_id";
    // Columns names of terminal list table
    public static final String TERMINAL_LIST_NAME = "name";
    public static final String TERMINAL_LIST_CODE = "code";
    public static final String TERMINAL_LIST_COLUMN_ID = "_id";
    // Columns names of internet plans list table
    public static final String INTERNET_PLANS_LIST_DESCRIPTION = "description";
    public static final String INTERNET_PLANS_LIST_PERIOD = "period";
    public static final String INTERNET_PLANS_LIST_CODE = "code";
    public static final String INTERNET_PLANS_LIST_PRICE = "price";
    public static final String INTERNET_PLANS_LIST_PAYMENT_TYPE = "payment_type";
    public static final String INTERNET_PLANS_COLUMN_ID = "_id";

    /**
     * Passing a null CursorFactory gives default cursors. Constructing the helper does not touch
     * the file; that happens on the first getReadableDatabase or getWritableDatabase call.
     */
    public DataBaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by the framework only when the database file has no version yet, inside a transaction
     * the helper opens. If any execSQL throws, none of the tables are kept and the version is not
     * recorded, so creation is retried on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // Create tables SQL execution
        final String CREATE_CARD_TABLE = "CREATE TABLE " + CARD_TABLE + "("
                + CARD_COLUMN_ID + " integer primary key autoincrement, "
                + CARD_NUMBER + " TEXT not null" + ")";
        final String CREATE_MOBILE_PHONE_NUMBER_TABLE = "CREATE TABLE " + MOBILE_PHONE_NUMBER_TABLE + "("
                + MOBILE_PHONE_NUMBER_COLUMN_ID + " integer primary key autoincrement, "
                + MOBILE_PHONE_NUMBER + " TEXT not null" + ")";
        final String CREATE_USER_TABLE = "CREATE TABLE " + USER_TABLE + "("
                + USER_COLUMN_ID + " integer primary key autoincrement, "
                + USER_NAME + " TEXT not null,"
                + USER_PASSWORD + " TEXT not null,"
                + USER_MOBILE_NUMBER + " TEXT not null,"
                + USER_REGISTER_CODE + " TEXT" + ")";
        // The date column is placed before the four more_info columns here, not in constant order.
        // Code that reads this table by column position rather than by name depends on this order.
        final String CREATE_HISTORY_TABLE = "CREATE TABLE " + HISTORY_TABLE + "("
                + HISTORY_COLUMN_ID + " integer primary key autoincrement, "
                + HISTORY_TITLE + " TEXT not null,"
                + HISTORY_ERROR_CODE + " TEXT not null,"
                + HISTORY_DESCRIPTION + " TEXT,"
                + HISTORY_ADDITIONAL_DATA + " TEXT, "
                + HISTORY_DATE + " TEXT, "
                + HISTORY_MORE_INFO1 + " TEXT, "
                + HISTORY_MORE_INFO2 + " TEXT, "
                + HISTORY_MORE_INFO3 + " TEXT, "
                + HISTORY_MORE_INFO4 + " TEXT" + ")";
        final String CREATE_UNREAD_MESSAGE_TABLE = "CREATE TABLE " + UNREAD_MESSAGE_TABLE + "("
                + UNREAD_MESSAGE_COLUMN_ID + " integer primary key autoincrement, "
                + UNREAD_MESSAGE_NAME + " TEXT not null,"
                + UNREAD_MESSAGE_DATE + " TEXT not null" + ")";
        final String CREATE_READ_MESSAGE_TABLE = "CREATE TABLE " + READ_MESSAGE_TABLE + "("
                + READ_MESSAGE_COLUMN_ID + " integer primary key autoincrement, "
                + READ_MESSAGE_NAME + " TEXT not null,"
                + READ_MESSAGE_DATE + " TEXT not null" + ")";
        final String CREATE_FESTIVAL_QR1_TABLE = "CREATE TABLE " + FESTIVAL_QR1_TABLE + "("
                + FESTIVAL_QR1_COLUMN_ID + " integer primary key autoincrement, "
                + FESTIVAL_QR1_CODE + " TEXT not null,"
                + FESTIVAL_QR1_IS_FOUND + " TEXT not null" + ")";
        final String CREATE_FESTIVAL_QR2_TABLE = "CREATE TABLE " + FESTIVAL_QR2_TABLE + "("
                + FESTIVAL_QR2_COLUMN_ID + " integer primary key autoincrement, "
                + FESTIVAL_QR2_CODE + " TEXT not null,"
                + FESTIVAL_QR2_IS_FOUND + " TEXT not null" + ")";
        final String CREATE_FESTIVAL_QR3_TABLE = "CREATE TABLE " + FESTIVAL_QR3_TABLE + "("
                + FESTIVAL_QR3_COLUMN_ID + " integer primary key autoincrement, "
                + FESTIVAL_QR3_CODE + " TEXT not null,"
                + FESTIVAL_QR3_IS_FOUND + " TEXT not null" + ")";
        final String CREATE_FESTIVAL_QR4_TABLE = "CREATE TABLE " + FESTIVAL_QR4_TABLE + "("
                + FESTIVAL_QR4_COLUMN_ID + " integer primary key autoincrement, "
                + FESTIVAL_QR4_CODE + " TEXT not null,"
                + FESTIVAL_QR4_IS_FOUND + " TEXT not null" + ")";
        final String CREATE_CHARITY_LIST_TABLE = "CREATE TABLE " + CHARITY_LIST_TABLE + "("
                + CHARITY_LIST_COLUMN_ID + " integer primary key autoincrement, "
                + CHARITY_LIST_NAME + " TEXT not null,"
                + CHARITY_LIST_CODE + " TEXT not null" + ")";
        final String CREATE_INSURANCE_LIST_TABLE = "CREATE TABLE " + INSURANCE_LIST_TABLE + "("
                + INSURANCE_LIST_COLUMN_ID + " integer primary key autoincrement, "
                + INSURANCE_LIST_NAME + " TEXT not null,"
                + INSURANCE_LIST_CODE + " TEXT not null" + ")";
        final String CREATE_TERMINAL_LIST_TABLE = "CREATE TABLE " + TERMINAL_LIST_TABLE + "("
                + TERMINAL_LIST_COLUMN_ID + " integer primary key autoincrement, "
                + TERMINAL_LIST_NAME + " TEXT not null,"
                + TERMINAL_LIST_CODE + " TEXT not null" + ")";
        // Columns are created in the order period, code, price, description, payment_type, which
        // differs from the order of the constants above.
        final String CREATE_INTERNET_PLANS_LIST_TABLE = "CREATE TABLE " + INTERNET_PLANS_LIST_TABLE + "("
                + INTERNET_PLANS_COLUMN_ID + " integer primary key autoincrement, "
                + INTERNET_PLANS_LIST_PERIOD + " TEXT not null,"
                + INTERNET_PLANS_LIST_CODE + " TEXT not null,"
                + INTERNET_PLANS_LIST_PRICE + " TEXT not null,"
                + INTERNET_PLANS_LIST_DESCRIPTION + " TEXT not null,"
                + INTERNET_PLANS_LIST_PAYMENT_TYPE + " TEXT not null" + ")";
        // No table references another, so the order of these statements does not matter; each name
        // must be unique or execSQL throws because the table already exists.
        sqLiteDatabase.execSQL(CREATE_MOBILE_PHONE_NUMBER_TABLE);
        sqLiteDatabase.execSQL(CREATE_CARD_TABLE);
        sqLiteDatabase.execSQL(CREATE_USER_TABLE);
        sqLiteDatabase.execSQL(CREATE_HISTORY_TABLE);
        sqLiteDatabase.execSQL(CREATE_UNREAD_MESSAGE_TABLE);
        sqLiteDatabase.execSQL(CREATE_READ_MESSAGE_TABLE);
        sqLiteDatabase.execSQL(CREATE_FESTIVAL_QR1_TABLE);
        sqLiteDatabase.execSQL(CREATE_FESTIVAL_QR2_TABLE);
        sqLiteDatabase.execSQL(CREATE_FESTIVAL_QR3_TABLE);
        sqLiteDatabase.execSQL(CREATE_FESTIVAL_QR4_TABLE);
        sqLiteDatabase.execSQL(CREATE_CHARITY_LIST_TABLE);
        sqLiteDatabase.execSQL(CREATE_INSURANCE_LIST_TABLE);
        sqLiteDatabase.execSQL(CREATE_TERMINAL_LIST_TABLE);
        sqLiteDatabase.execSQL(CREATE_INTERNET_PLANS_LIST_TABLE);
    }

    /**
     * The old and new versions in i and i1 are not consulted. Any upgrade, from 1 or from 3 to 4
     * alike, runs the same drops. IF EXISTS keeps a drop from failing when an older file never had
     * that table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {
        // Drop old table SQL execution
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MOBILE_PHONE_NUMBER_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CARD_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + UNREAD_MESSAGE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + READ_MESSAGE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FESTIVAL_QR1_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FESTIVAL_QR2_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FESTIVAL_QR3_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FESTIVAL_QR4_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CHARITY_LIST_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + INSURANCE_LIST_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TERMINAL_LIST_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + INTERNET_PLANS_LIST_TABLE);
        // Rebuilds every table from the current definitions, so after an upgrade the schema
        // matches onCreate exactly and holds no rows.
        onCreate(sqLiteDatabase);
    }
}
