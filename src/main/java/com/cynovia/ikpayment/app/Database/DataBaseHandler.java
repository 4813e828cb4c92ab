/*
 * Stores the app's local data in SQLite through per-table methods: a user record, saved phone
 * numbers, saved cards, a transaction history, unread and read messages, four festival QR-code
 * tables, three code-and-name lists and internet plans. Most methods get a fresh database from the
 * shared dataBaseHelper, run one insert, update, delete or query, copy cursor rows into model
 * objects and close the database before returning, so no connection is kept between calls. Inserts
 * for phone numbers, cards and QR codes run an exists check first, which keeps those tables free
 * of repeats from this class, while history, messages, the code-and-name lists and plans append on
 * every call. Marking a message read moves it from the unread table to the read table.
 */
package com.cynovia.ikpayment.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.InternetServiceTuple;
import com.cynovia.ikpayment.app.Model.Message;
import com.cynovia.ikpayment.app.Model.MobilePhoneNumber;
import com.cynovia.ikpayment.app.Model.QRFestival;
import com.cynovia.ikpayment.app.Utility.Invariants;

import java.util.ArrayList;

public class DataBaseHandler {

    /**
     * The handler's only state. Methods ask it for a database per call instead of keeping one
     * open, so callers need no open or close step of their own.
     */
    DataBaseHelper dataBaseHelper;

    /**
     * Only builds the helper; no database is opened until the first method call.
     */
    public DataBaseHandler(Context c) {
        dataBaseHelper = new DataBaseHelper(c);
    }

    // we are going to save user information in a database on mobile
    public void saveUser(String appUserName, String appPassword, String phoneNumber, String friendPhoneNumber) {

        // Each call inserts another user row with name, password and mobile number only.
        // register_code stays empty until updateUser writes it.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        //we are going to make a object of content values
        ContentValues contentValues = new ContentValues();

        // Keys come from DataBaseHelper constants, so these puts must match the column names that
        // the helper's table definition uses.
        contentValues.put(DataBaseHelper.USER_NAME, appUserName);
        contentValues.put(DataBaseHelper.USER_PASSWORD, appPassword);
        contentValues.put(DataBaseHelper.USER_MOBILE_NUMBER, phoneNumber);

        // this statement means that we will insert our information into user_table
        db.insert(DataBaseHelper.USER_TABLE, null, contentValues);
        // Closing here means the next call must reopen the database through the helper.
        db.close();

    }

    /**
     * Writes the registration code onto the user row(s) whose mobile number equals the first user
     * row's number. Call it after saveUser, so a row exists to match.
     */
    public void updateUser(String RegistrationCode) {
        SQLiteDatabase dbr = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.USER_MOBILE_NUMBER};
        // No where clause or ordering: the first row the query returns decides which mobile number
        // is matched below.
        Cursor cursor = dbr.query(DataBaseHelper.USER_TABLE, columns, null, null, null, null, null, null);

        if (cursor != null) {
            // Only the first row is read; if several user rows share that number, every one of
            // them receives the same code.
            cursor.moveToFirst();
            // A second, writable database is opened while the read cursor is still in use; both
            // are closed before the method returns.
            SQLiteDatabase dbw = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseHelper.USER_REGISTER_CODE, RegistrationCode);
            String temp = cursor.getString(0);
            // The where clause spells the column as the literal mobile_number, not through
            // DataBaseHelper.USER_MOBILE_NUMBER, so both must name the same column for any row to
            // be updated.
            dbw.update(DataBaseHelper.USER_TABLE, contentValues, "mobile_number =?", new String[]{temp});
            dbw.close();
            cursor.close();
        }
        dbr.close();
    }

    /**
     * Returns register_code from the first user_table row. It is null when updateUser has not yet
     * stored a code, or when no user row exists yet.
     */
    public String getRegistertionCode() {
        String code = null;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.USER_REGISTER_CODE};
        Cursor cursor = db.query(DataBaseHelper.USER_TABLE, columns, null, null, null, null, null, null);

        if (cursor != null) {
            // moveToFirst returns false on an empty result, so getString is skipped and code keeps
            // its initial null.
            if (cursor.moveToFirst())
                code = cursor.getString(0);
            cursor.close();
        }
        db.close();

        return code;
    }

    /**
     * The match is plain string equality on the bound argument, so the same number written in two
     * formats, such as with and without a leading zero, counts as two different numbers.
     */
    public boolean isPhoneNumberExist(String phoneNumber) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.MOBILE_PHONE_NUMBER};
        Cursor cursor = db.query(DataBaseHelper.MOBILE_PHONE_NUMBER_TABLE, columns, DataBaseHelper.MOBILE_PHONE_NUMBER + "=?", new String[]{phoneNumber}, null, null, null, null);
        if (cursor != null) {
            // Only the row count matters; the selected column is never read.
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Check and insert run on separate database openings. A number already stored is dropped
     * silently, so calling this twice with the same value leaves one row.
     */
    public void saveMobilePhoneNumber(MobilePhoneNumber mobilePhoneNumber) {
        if (!isPhoneNumberExist(mobilePhoneNumber.getMobilePhoneNumber())) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseHelper.MOBILE_PHONE_NUMBER, mobilePhoneNumber.getMobilePhoneNumber());
            db.insert(DataBaseHelper.MOBILE_PHONE_NUMBER_TABLE, null, contentValues);
            db.close();
        }
    }

    /**
     * Removes every row equal to the given string; a number that is not stored makes this a no-op.
     */
    public void deleteSavedPhoneNumber(String phoneNumber) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(DataBaseHelper.MOBILE_PHONE_NUMBER_TABLE, DataBaseHelper.MOBILE_PHONE_NUMBER + "=?", new String[]{phoneNumber});
        db.close();
    }

    /**
     * A null where clause deletes all rows of the table.
     */
    public void deleteAllSavedPhoneNumbers() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(DataBaseHelper.MOBILE_PHONE_NUMBER_TABLE, null, null);
        db.close();
    }

    /**
     * No ORDER BY is passed, so the list follows whatever order SQLite returns the rows in.
     */
    public ArrayList<String> getAllPhoneNumbers() {
        //We save all mobile phone numbers in this list
        ArrayList<String> phoneNumbersArrayList = new ArrayList<String>();
        //We are going to get access to query our database for reading
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.MOBILE_PHONE_NUMBER};
        Cursor cursor = db.query(DataBaseHelper.MOBILE_PHONE_NUMBER_TABLE, columns, null,null, null, null, null, null);

        if (cursor != null) {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // below never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String temp = cursor.getString(0);
                phoneNumbersArrayList.add(temp);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return phoneNumbersArrayList;
    }

    /**
     * The check and insert below both use the normalised number, so a wallet entry saved under
     * either name ends up as a single row.
     */
    public void addCard(Card card) {
        // A card number equal to Invariants.fa_wallet_name is rewritten to Invariants.wallet_name;
        // the change is made on the caller's Card object, which keeps the new number after the
        // call.
        if (card.getCardNumber().equals(Invariants.fa_wallet_name)) {
            card.setCardNumber(Invariants.wallet_name);
        }
        // Duplicates are dropped silently: adding a number that is already stored inserts nothing.
        if (!isCardExist(card.getCardNumber())) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseHelper.CARD_NUMBER, card.getCardNumber());
            db.insert(DataBaseHelper.CARD_TABLE, null, contentValues);
            db.close();

        }

    }

    /**
     * Applies the same wallet-name mapping as addCard, so a lookup with either name finds the
     * single stored wallet row. Only the local variable changes, not any caller's object.
     */
    public boolean isCardExist(String cardNumber) {
        if (cardNumber.equals(Invariants.fa_wallet_name)){
            cardNumber = Invariants.wallet_name;
        }
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.CARD_NUMBER};
        Cursor cursor =
                db.query(DataBaseHelper.CARD_TABLE, columns, DataBaseHelper.CARD_NUMBER + "=?", new String[]{cardNumber}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Lists saved card numbers newest first. The result depends on the global
     * Invariants.serviceType at call time, so the same table can give different lists on different
     * screens.
     */
    public ArrayList<Card> getAllSavedCards() {
        ArrayList<Card> cardArray = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.CARD_NUMBER};
        // Ordering by CARD_COLUMN_ID descending gives the row inserted last first, as long as ids
        // grow with each insert.
        Cursor cursor = db.query(DataBaseHelper.CARD_TABLE, columns, null, null, null, null, DataBaseHelper.CARD_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            // the wallet is not offered for balance inquiry or wallet charge
            if(Invariants.serviceType == ServiceType.BALANCE || Invariants.serviceType == ServiceType.WALLETCHARGE) {
                // The comparison is against Invariants.wallet_name, the number addCard stores for
                // the wallet, and only for the BALANCE and WALLETCHARGE service types.
                if (cursor.getString(0).equals(Invariants.wallet_name)){
                    // The cursor must be advanced before continue; skipping the move would leave
                    // the loop reading the wallet row forever.
                    cursor.moveToNext();
                    continue;
                }
            }
            // Only the number is filled in; every other Card field keeps its default from the
            // no-argument constructor.
            Card card = new Card();
            card.setCardNumber(cursor.getString(0));
            cardArray.add(card);
            cursor.moveToNext();

        }

        cursor.close();
        db.close();

        return cardArray;

    }

    /**
     * Unlike addCard and isCardExist, no wallet-name mapping is applied here, so the exact stored
     * number must be passed for a row to be deleted.
     */
    public void deleteSavedCard(String cardNumber) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(DataBaseHelper.CARD_TABLE, DataBaseHelper.CARD_NUMBER + "=?", new String[]{cardNumber});
        db.close();
    }

    /**
     * Each call adds a new row, with no duplicate check. The value of getAdditionalData is stored
     * in the additional_data column.
     */
    public void saveHistory(History history) {
        // Nine columns are written; the row id is left to the table to assign, and
        // getAllSavedHistory orders by that id.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.HISTORY_TITLE, history.getTitle());
        contentValues.put(DataBaseHelper.HISTORY_ERROR_CODE, history.getErrorCode());
        contentValues.put(DataBaseHelper.HISTORY_DESCRIPTION, history.getDescription());
        contentValues.put(DataBaseHelper.HISTORY_ADDITIONAL_DATA, history.getAdditionalData());
        // The date is stored as the value getDate returns and is never used for ordering, so
        // history order reflects insertion order, not these values.
        contentValues.put(DataBaseHelper.HISTORY_DATE, history.getDate());
        contentValues.put(DataBaseHelper.HISTORY_MORE_INFO1, history.getMoreInfo1());
        contentValues.put(DataBaseHelper.HISTORY_MORE_INFO2, history.getMoreInfo2());
        contentValues.put(DataBaseHelper.HISTORY_MORE_INFO3, history.getMoreInfo3());
        contentValues.put(DataBaseHelper.HISTORY_MORE_INFO4, history.getMoreInfo4());
        db.insert(DataBaseHelper.HISTORY_TABLE, null, contentValues);
        db.close();
    }

    /**
     * Rebuilds every history row as a History object, newest inserted first, because the query
     * orders by HISTORY_COLUMN_ID descending.
     */
    public ArrayList<History> getAllSavedHistory() {
        ArrayList<History> historyArray = new ArrayList<>();

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // The cursor indexes read below follow this array's order, not the insert order in
        // saveHistory: for example description is index 5 here though it is put fourth there.
        // Changing this array means changing every getX index below.
        String[] columns = {DataBaseHelper.HISTORY_COLUMN_ID, DataBaseHelper.HISTORY_TITLE, DataBaseHelper.HISTORY_ERROR_CODE, DataBaseHelper.HISTORY_ADDITIONAL_DATA,
                DataBaseHelper.HISTORY_DATE, DataBaseHelper.HISTORY_DESCRIPTION, DataBaseHelper.HISTORY_MORE_INFO1, DataBaseHelper.HISTORY_MORE_INFO2, DataBaseHelper.HISTORY_MORE_INFO3, DataBaseHelper.HISTORY_MORE_INFO4};
        Cursor cursor = db.query(DataBaseHelper.HISTORY_TABLE, columns, null, null, null, null, DataBaseHelper.HISTORY_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            History history = new History();
            // The id is read as an int and turned into a String, since History keeps its id as
            // text.
            history.setId(String.valueOf(cursor.getInt(0)));
            history.setTitle(cursor.getString(1));
            history.setErrorCode(cursor.getString(2));
            history.setAdditionalData(cursor.getString(3));
            history.setDate(cursor.getString(4));
            history.setDescription(cursor.getString(5));
            history.setMoreInfo1(cursor.getString(6));
            history.setMoreInfo2(cursor.getString(7));
            history.setMoreInfo3(cursor.getString(8));
            history.setMoreInfo4(cursor.getString(9));
            historyArray.add(history);
            cursor.moveToNext();

        }

        cursor.close();
        db.close();
        return historyArray;

    }

    /**
     * Empties the history table in one delete with no where clause.
     */
    public void deleteAllHistory() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(DataBaseHelper.HISTORY_TABLE, null, null);
        db.close();
    }

    /**
     * Each call appends a row, with no duplicate check; the message's own id is not stored, so the
     * table gives the row its id.
     */
    public void addUnreadMessage(Message message) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.UNREAD_MESSAGE_NAME, message.getMessage());
        contentValues.put(DataBaseHelper.UNREAD_MESSAGE_DATE, message.getDate());
        db.insert(DataBaseHelper.UNREAD_MESSAGE_TABLE, null, contentValues);
        db.close();
    }

    /**
     * Same as addUnreadMessage but into the read table; readMessasge relies on this to move a
     * message.
     */
    public void addReadMessage(Message message) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.READ_MESSAGE_NAME, message.getMessage());
        contentValues.put(DataBaseHelper.READ_MESSAGE_DATE, message.getDate());
        db.insert(DataBaseHelper.READ_MESSAGE_TABLE, null, contentValues);
        db.close();
    }

    /**
     * Returns unread messages first, newest first, followed by read messages, also newest first.
     * Ids come from two separate tables and can repeat, so a message is identified by its id
     * together with its read flag.
     */
    public ArrayList<Message> getAllMessages() {
        ArrayList<Message> messageArray = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.UNREAD_MESSAGE_COLUMN_ID, DataBaseHelper.UNREAD_MESSAGE_NAME, DataBaseHelper.UNREAD_MESSAGE_DATE};
        Cursor cursor = db.query(DataBaseHelper.UNREAD_MESSAGE_TABLE, columns, null, null, null, null, DataBaseHelper.UNREAD_MESSAGE_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            Message message = new Message();
            message.setId(cursor.getInt(0));
            message.setMessage(cursor.getString(1));
            message.setDate(cursor.getString(2));
            // The read flag is not stored in either table; it is set from which table the row came
            // from.
            message.setReaded(false);
            messageArray.add(message);
            cursor.moveToNext();
        }

        // The column array is rebuilt for the read table because its column constants differ from
        // the unread table's.
        columns = new String[]{DataBaseHelper.READ_MESSAGE_COLUMN_ID, DataBaseHelper.READ_MESSAGE_NAME, DataBaseHelper.READ_MESSAGE_DATE};
        cursor = db.query(DataBaseHelper.READ_MESSAGE_TABLE, columns, null, null, null, null, DataBaseHelper.READ_MESSAGE_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            Message message = new Message();
            message.setId(cursor.getInt(0));
            message.setMessage(cursor.getString(1));
            message.setDate(cursor.getString(2));
            message.setReaded(true);
            messageArray.add(message);
            cursor.moveToNext();
        }


        // This close applies to the second, read-table cursor that the variable now holds.
        cursor.close();
        db.close();
        return messageArray;

    }

    /**
     * Same mapping as the first half of getAllMessages, restricted to the unread table and flagged
     * unread.
     */
    public ArrayList<Message> getUnreadMessages() {
        ArrayList<Message> messageArray = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.UNREAD_MESSAGE_COLUMN_ID, DataBaseHelper.UNREAD_MESSAGE_NAME, DataBaseHelper.UNREAD_MESSAGE_DATE};
        Cursor cursor = db.query(DataBaseHelper.UNREAD_MESSAGE_TABLE, columns, null, null, null, null, DataBaseHelper.UNREAD_MESSAGE_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            Message message = new Message();
            message.setId(cursor.getInt(0));
            message.setMessage(cursor.getString(1));
            message.setDate(cursor.getString(2));
            message.setReaded(false);
            messageArray.add(message);
            cursor.moveToNext();
        }


        cursor.close();
        db.close();
        return messageArray;
    }

    /**
     * Marks a message read by deleting the unread row whose id equals message.getId() and then
     * inserting the object's text and date into the read table. Example: a message with id 7
     * removes unread row 7 and adds a new read row with its own id. If no unread row has that id,
     * nothing is deleted but a read row is still added.
     */
    public void readMessasge(Message message) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(DataBaseHelper.UNREAD_MESSAGE_TABLE, DataBaseHelper.UNREAD_MESSAGE_COLUMN_ID + "=?", new String[]{String.valueOf(message.getId())});
        // addReadMessage opens and closes its own database, separate from the one used for the
        // delete above.
        addReadMessage(message);
        db.close();
    }



    /**
     * Clears both message tables, so read and unread history are lost together.
     */
    public void deleteAllMessasge() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(DataBaseHelper.UNREAD_MESSAGE_TABLE, null, null);
        db.delete(DataBaseHelper.READ_MESSAGE_TABLE, null, null);
        db.close();
    }

    // QR1 Handelers
    public void addQR1(String qrFestivalCode) {
        // A new code starts as not found ("No"); a code already stored is left untouched, so its
        // found state is not reset.
        if (!isQR1Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR1_CODE, qrFestivalCode);
            // The found flag is stored as the text "Yes" or "No"; readers below compare against
            // "Yes" exactly, case included.
            contentValues.put(DataBaseHelper.FESTIVAL_QR1_IS_FOUND, "No");


            db.insert(DataBaseHelper.FESTIVAL_QR1_TABLE, null, contentValues);
            db.close();
        }
    }

    /**
     * Marks an existing code as found. A code never passed to addQR1 is not inserted here, so the
     * update does nothing; call addQR1 first.
     */
    public void updateQR1(String qrFestivalCode) {

        if (isQR1Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // The code column is rewritten with the same value it is matched on, so only the found
            // flag actually changes.
            contentValues.put(DataBaseHelper.FESTIVAL_QR1_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR1_IS_FOUND, "Yes");


            db.update(DataBaseHelper.FESTIVAL_QR1_TABLE, contentValues, DataBaseHelper.FESTIVAL_QR1_CODE + "=?", new String[]{qrFestivalCode});
            db.close();
        }
    }

    /**
     * True when at least one row has this exact code. Only the count is checked, so the selected
     * id column is not read.
     */
    public boolean isQR1Exist(String qrFestival) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR1_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR1_TABLE, columns, DataBaseHelper.FESTIVAL_QR1_CODE + "=?", new String[]{qrFestival}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns the id of the last matching row in cursor order, or 0 when the code is not stored.
     * With addQR1 preventing repeats there is normally at most one match.
     */
    public int getQR1Id(String qrFestival) {
        int id = 0;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR1_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR1_TABLE, columns, DataBaseHelper.FESTIVAL_QR1_CODE + "=?", new String[]{qrFestival}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        while (!cursor.isAfterLast()) {
            id = cursor.getInt(0);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return id;
    }

    /**
     * Lists all QR1 codes newest first, turning the stored "Yes" into found and any other text
     * into not found.
     */
    public ArrayList<QRFestival> getFestivalQR1() {
        ArrayList<QRFestival> qrFestivalArrayList = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR1_COLUMN_ID, DataBaseHelper.FESTIVAL_QR1_CODE, DataBaseHelper.FESTIVAL_QR1_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR1_TABLE, columns, null, null, null, null, DataBaseHelper.FESTIVAL_QR1_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            QRFestival qrFestival = new QRFestival();
            qrFestival.setId(cursor.getInt(0));
            qrFestival.setCode(cursor.getString(1));
            // equals is called on the stored value, so each row is expected to hold a non-null
            // flag, which addQR1 and updateQR1 always write.
            if (cursor.getString(2).equals("Yes")) {
                qrFestival.setFound(true);
            } else {
                qrFestival.setFound(false);
            }
            qrFestivalArrayList.add(qrFestival);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return qrFestivalArrayList;
    }

    /**
     * Counts rows whose flag is exactly 'Yes'. The result is true only for a count of exactly 6: 5
     * found rows give false, 6 give true, and 7 give false as well.
     */
    public boolean areAllQr1CodesFound() {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR1_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR1_TABLE, columns,
                DataBaseHelper.FESTIVAL_QR1_IS_FOUND + " = 'Yes'", null, null, null, null, null);
        if (cursor != null) {
            // The count does not depend on this move; getCount works from the whole result.
            cursor.moveToFirst();
            if (cursor.getCount() == 6)
                result = true;
            else
                result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    /**
     * False both when the code is not stored and when it is stored with "No"; true only for a
     * stored "Yes".
     */
    public boolean capturedBeforeQR1(String qrcode) {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR1_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR1_TABLE, columns, DataBaseHelper.FESTIVAL_QR1_CODE + "=?", new String[]{qrcode}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // isAfterLast is true when no row matched, which leaves result at false.
        if (cursor != null && !cursor.isAfterLast()) {
            if (cursor.getString(0).equals("Yes"))
                result = true;
            else
                result = false;
        }
        cursor.close();
        db.close();

        return result;
    }

    // QR2 Handelers
    public void addQR2(String qrFestivalCode) {
        // Same rule as addQR1 for the QR2 table: new codes start as "No", and existing codes are
        // left as they are.
        if (!isQR2Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR2_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR2_IS_FOUND, "No");


            db.insert(DataBaseHelper.FESTIVAL_QR2_TABLE, null, contentValues);
            db.close();
        }
    }

    /**
     * Sets the QR2 flag to "Yes" only for a code already added with addQR2; unknown codes change
     * nothing.
     */
    public void updateQR2(String qrFestivalCode) {

        if (isQR2Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR2_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR2_IS_FOUND, "Yes");


            db.update(DataBaseHelper.FESTIVAL_QR2_TABLE, contentValues, DataBaseHelper.FESTIVAL_QR2_CODE + "=?", new String[]{qrFestivalCode});
            db.close();
        }
    }

    /**
     * Existence check on the QR2 table by exact code match.
     */
    public boolean isQR2Exist(String qrFestival) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR2_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR2_TABLE, columns, DataBaseHelper.FESTIVAL_QR2_CODE + "=?", new String[]{qrFestival}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * QR2 row id for the code, or 0 when the code is absent.
     */
    public int getQR2Id(String qrFestival) {
        int id = 0;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR2_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR2_TABLE, columns, DataBaseHelper.FESTIVAL_QR2_CODE + "=?", new String[]{qrFestival}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        while (!cursor.isAfterLast()) {
            id = cursor.getInt(0);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return id;
    }

    /**
     * QR2 codes newest first; only the exact text "Yes" maps to found.
     */
    public ArrayList<QRFestival> getFestivalQR2() {
        ArrayList<QRFestival> qrFestivalArrayList = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR2_COLUMN_ID, DataBaseHelper.FESTIVAL_QR2_CODE, DataBaseHelper.FESTIVAL_QR2_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR2_TABLE, columns, null, null, null, null, DataBaseHelper.FESTIVAL_QR2_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            QRFestival qrFestival = new QRFestival();
            qrFestival.setId(cursor.getInt(0));
            qrFestival.setCode(cursor.getString(1));
            if (cursor.getString(2).equals("Yes")) {
                qrFestival.setFound(true);
            } else {
                qrFestival.setFound(false);
            }
            qrFestivalArrayList.add(qrFestival);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return qrFestivalArrayList;
    }

    /**
     * True only when exactly 6 QR2 rows are marked "Yes"; any other count, higher or lower, gives
     * false.
     */
    public boolean areAllQr2CodesFound() {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR2_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR2_TABLE, columns,
                DataBaseHelper.FESTIVAL_QR2_IS_FOUND + " = 'Yes'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() == 6)
                result = true;
            else
                result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    /**
     * Reports whether a QR2 code was already marked found; unknown codes give false.
     */
    public boolean capturedBeforeQR2(String qrcode) {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR2_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR2_TABLE, columns, DataBaseHelper.FESTIVAL_QR2_CODE + "=?", new String[]{qrcode}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        if (cursor != null && !cursor.isAfterLast()) {
            if (cursor.getString(0).equals("Yes"))
                result = true;
            else
                result = false;
        }
        cursor.close();
        db.close();

        return result;
    }

    // QR3 Handelers
    public void addQR3(String qrFestivalCode) {
        // Adds an unseen QR3 code with flag "No"; repeats are ignored.
        if (!isQR3Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR3_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR3_IS_FOUND, "No");


            db.insert(DataBaseHelper.FESTIVAL_QR3_TABLE, null, contentValues);
            db.close();
        }
    }

    /**
     * Flags a stored QR3 code as "Yes"; does nothing for codes not yet added.
     */
    public void updateQR3(String qrFestivalCode) {

        if (isQR3Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR3_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR3_IS_FOUND, "Yes");


            db.update(DataBaseHelper.FESTIVAL_QR3_TABLE, contentValues, DataBaseHelper.FESTIVAL_QR3_CODE + "=?", new String[]{qrFestivalCode});
            db.close();
        }
    }

    /**
     * Row count above zero for this QR3 code means it exists.
     */
    public boolean isQR3Exist(String qrFestival) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR3_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR3_TABLE, columns, DataBaseHelper.FESTIVAL_QR3_CODE + "=?", new String[]{qrFestival}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns the QR3 id for the code, defaulting to 0 when no row matches.
     */
    public int getQR3Id(String qrFestival) {
        int id = 0;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR3_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR3_TABLE, columns, DataBaseHelper.FESTIVAL_QR3_CODE + "=?", new String[]{qrFestival}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        while (!cursor.isAfterLast()) {
            id = cursor.getInt(0);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return id;
    }

    /**
     * Reads every QR3 row, newest first, mapping "Yes" to found and anything else to not found.
     */
    public ArrayList<QRFestival> getFestivalQR3() {
        ArrayList<QRFestival> qrFestivalArrayList = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR3_COLUMN_ID, DataBaseHelper.FESTIVAL_QR3_CODE, DataBaseHelper.FESTIVAL_QR3_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR3_TABLE, columns, null, null, null, null, DataBaseHelper.FESTIVAL_QR3_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            QRFestival qrFestival = new QRFestival();
            qrFestival.setId(cursor.getInt(0));
            qrFestival.setCode(cursor.getString(1));
            if (cursor.getString(2).equals("Yes")) {
                qrFestival.setFound(true);
            } else {
                qrFestival.setFound(false);
            }
            qrFestivalArrayList.add(qrFestival);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return qrFestivalArrayList;
    }

    /**
     * Same exact-count rule as the other tables: 6 rows marked "Yes" in QR3 gives true, any other
     * number false.
     */
    public boolean areAllQr3CodesFound() {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR3_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR3_TABLE, columns,
                DataBaseHelper.FESTIVAL_QR3_IS_FOUND + " = 'Yes'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() == 6)
                result = true;
            else
                result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    /**
     * True only when the QR3 code exists and holds "Yes".
     */
    public boolean capturedBeforeQR3(String qrcode) {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR3_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR3_TABLE, columns, DataBaseHelper.FESTIVAL_QR3_CODE + "=?", new String[]{qrcode}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        if (cursor != null && !cursor.isAfterLast()) {
            if (cursor.getString(0).equals("Yes"))
                result = true;
            else
                result = false;
        }
        cursor.close();
        db.close();

        return result;
    }

    // QR4 Handelers
    public void addQR4(String qrFestivalCode) {
        // Inserts a QR4 code as not found unless it is already stored.
        if (!isQR4Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR4_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR4_IS_FOUND, "No");


            db.insert(DataBaseHelper.FESTIVAL_QR4_TABLE, null, contentValues);
            db.close();
        }
    }

    /**
     * Moves a stored QR4 code to "Yes"; requires a prior addQR4 for the same code.
     */
    public void updateQR4(String qrFestivalCode) {

        if (isQR4Exist(qrFestivalCode)) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(DataBaseHelper.FESTIVAL_QR4_CODE, qrFestivalCode);
            contentValues.put(DataBaseHelper.FESTIVAL_QR4_IS_FOUND, "Yes");


            db.update(DataBaseHelper.FESTIVAL_QR4_TABLE, contentValues, DataBaseHelper.FESTIVAL_QR4_CODE + "=?", new String[]{qrFestivalCode});
            db.close();
        }
    }

    /**
     * Checks by exact code whether the QR4 table holds the value.
     */
    public boolean isQR4Exist(String qrFestival) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR4_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR4_TABLE, columns, DataBaseHelper.FESTIVAL_QR4_CODE + "=?", new String[]{qrFestival}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * QR4 id lookup; 0 signals the code is missing, so callers cannot tell that apart from a row
     * whose id is 0.
     */
    public int getQR4Id(String qrFestival) {
        int id = 0;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR4_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.FESTIVAL_QR4_TABLE, columns, DataBaseHelper.FESTIVAL_QR4_CODE + "=?", new String[]{qrFestival}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        while (!cursor.isAfterLast()) {
            id = cursor.getInt(0);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return id;
    }

    /**
     * All QR4 codes, newest first, with the found flag derived from the stored text.
     */
    public ArrayList<QRFestival> getFestivalQR4() {
        ArrayList<QRFestival> qrFestivalArrayList = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR4_COLUMN_ID, DataBaseHelper.FESTIVAL_QR4_CODE, DataBaseHelper.FESTIVAL_QR4_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR4_TABLE, columns, null, null, null, null, DataBaseHelper.FESTIVAL_QR4_COLUMN_ID + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            QRFestival qrFestival = new QRFestival();
            qrFestival.setId(cursor.getInt(0));
            qrFestival.setCode(cursor.getString(1));
            if (cursor.getString(2).equals("Yes")) {
                qrFestival.setFound(true);
            } else {
                qrFestival.setFound(false);
            }
            qrFestivalArrayList.add(qrFestival);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return qrFestivalArrayList;
    }

    /**
     * Returns true only when the QR4 table has exactly 6 rows flagged "Yes".
     */
    public boolean areAllQr4CodesFound() {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR4_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR4_TABLE, columns,
                DataBaseHelper.FESTIVAL_QR4_IS_FOUND + " = 'Yes'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() == 6)
                result = true;
            else
                result = false;
            cursor.close();
        }
        db.close();

        return result;

    }

    /**
     * Whether this QR4 code was captured earlier: stored and flagged "Yes".
     */
    public boolean capturedBeforeQR4(String qrcode) {
        boolean result = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.FESTIVAL_QR4_IS_FOUND};
        Cursor cursor = db.query(DataBaseHelper.FESTIVAL_QR4_TABLE, columns, DataBaseHelper.FESTIVAL_QR4_CODE + "=?", new String[]{qrcode}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        if (cursor != null && !cursor.isAfterLast()) {
            if (cursor.getString(0).equals("Yes"))
                result = true;
            else
                result = false;
        }
        cursor.close();
        db.close();

        return result;
    }

    //Charity
    public void insertCharityToDatabase(Charity charity) {
        // Appends a code and name pair with no duplicate check; callers that want one row per code
        // must ask isCharityExists first.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.CHARITY_LIST_CODE, charity.getCode());
        contentValues.put(DataBaseHelper.CHARITY_LIST_NAME, charity.getName());
        db.insert(DataBaseHelper.CHARITY_LIST_TABLE, null, contentValues);
        db.close();
    }

    /**
     * Looks up by code only, so the same code with a different name still counts as existing.
     */
    public boolean isCharityExists(String code) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.CHARITY_LIST_COLUMN_ID};
        Cursor cursor = db.query(DataBaseHelper.CHARITY_LIST_TABLE, columns, DataBaseHelper.CHARITY_LIST_CODE + "=?", new String[]{code}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns the stored code and name pairs in insertion order via ascending id. Any exception
     * during the read makes the method return null instead of a list, so callers must handle null
     * separately from an empty list.
     */
    public ArrayList<Charity> getAllCharities() {
        ArrayList<Charity> charities;
        try {
            charities = new ArrayList<Charity>();
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String[] columns = {DataBaseHelper.CHARITY_LIST_COLUMN_ID, DataBaseHelper.CHARITY_LIST_CODE, DataBaseHelper.CHARITY_LIST_NAME};
            Cursor cursor = db.query(DataBaseHelper.CHARITY_LIST_TABLE, columns, null, null, null, null, DataBaseHelper.CHARITY_LIST_COLUMN_ID + " ASC", null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
            while (!cursor.isAfterLast()) {
                Charity charity = new Charity();
                // getString gives a String, so String.valueOf picks the Object overload: a null
                // code becomes the four-letter text "null" rather than staying null.
                charity.setCode(String.valueOf(cursor.getString(1)));
                charity.setName(cursor.getString(2));
                charities.add(charity);
                cursor.moveToNext();

            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            charities = null;
        }
        return charities;
    }

    /**
     * Removes every row of the charity list with a raw delete statement; the table name comes from
     * the DataBaseHelper constant.
     */
    public void clearCharityList() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.execSQL("delete from " + DataBaseHelper.CHARITY_LIST_TABLE);

    }

    //Insurance
    public void insertInsuranceToDatabase(Charity charity) {
        // Insurance entries reuse the Charity model for their code and name; rows are appended
        // with no duplicate check.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.INSURANCE_LIST_CODE, charity.getCode());
        contentValues.put(DataBaseHelper.INSURANCE_LIST_NAME, charity.getName());
        db.insert(DataBaseHelper.INSURANCE_LIST_TABLE, null, contentValues);
        db.close();
    }

    /**
     * Checks the insurance list by code alone.
     */
    public boolean isInsuranceExists(String code) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.INSURANCE_LIST_COLUMN_ID};
        Cursor cursor = db.query(DataBaseHelper.INSURANCE_LIST_TABLE, columns, DataBaseHelper.INSURANCE_LIST_CODE + "=?", new String[]{code}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Insurance pairs in insertion order, or null when any exception is thrown while reading.
     */
    public ArrayList<Charity> getAllInsurances() {
        ArrayList<Charity> charities;
        try {
            charities = new ArrayList<Charity>();
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String[] columns = {DataBaseHelper.INSURANCE_LIST_COLUMN_ID, DataBaseHelper.INSURANCE_LIST_CODE, DataBaseHelper.INSURANCE_LIST_NAME};
            Cursor cursor = db.query(DataBaseHelper.INSURANCE_LIST_TABLE, columns, null, null, null, null, DataBaseHelper.INSURANCE_LIST_COLUMN_ID + " ASC", null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
            while (!cursor.isAfterLast()) {
                Charity charity = new Charity();
                // As in getAllCharities, a null code turns into the text "null" through
                // String.valueOf.
                charity.setCode(String.valueOf(cursor.getString(1)));
                charity.setName(cursor.getString(2));
                charities.add(charity);
                cursor.moveToNext();

            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            charities = null;
        }
        return charities;
    }

    /**
     * Empties the insurance list with a raw delete.
     */
    public void clearInsuranceList() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.execSQL("delete from " + DataBaseHelper.INSURANCE_LIST_TABLE);

    }

    //Store terminal
    public void insertTerminalToDatabase(Charity charity) {
        // Terminals also reuse Charity for code and name, appended on every call.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.TERMINAL_LIST_CODE, charity.getCode());
        contentValues.put(DataBaseHelper.TERMINAL_LIST_NAME, charity.getName());
        db.insert(DataBaseHelper.TERMINAL_LIST_TABLE, null, contentValues);
        db.close();
    }

    /**
     * Existence check on the terminal list by exact code.
     */
    public boolean isTerminalExists(String code) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.TERMINAL_LIST_COLUMN_ID};
        Cursor cursor = db.query(DataBaseHelper.TERMINAL_LIST_TABLE, columns, DataBaseHelper.TERMINAL_LIST_CODE + "=?", new String[]{code}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Terminal pairs in insertion order; null is returned if reading throws.
     */
    public ArrayList<Charity> getAllTerminals() {
        ArrayList<Charity> charities;
        try {
            charities = new ArrayList<Charity>();
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String[] columns = {DataBaseHelper.TERMINAL_LIST_COLUMN_ID, DataBaseHelper.TERMINAL_LIST_CODE, DataBaseHelper.TERMINAL_LIST_NAME};
            Cursor cursor = db.query(DataBaseHelper.TERMINAL_LIST_TABLE, columns, null, null, null, null, DataBaseHelper.TERMINAL_LIST_COLUMN_ID + " ASC", null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
            while (!cursor.isAfterLast()) {
                Charity charity = new Charity();
                charity.setCode(String.valueOf(cursor.getString(1)));
                charity.setName(cursor.getString(2));
                charities.add(charity);
                cursor.moveToNext();

            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            charities = null;
        }
        return charities;
    }

    /**
     * Empties the terminal list with a raw delete.
     */
    public void clearTerminalsList() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.execSQL("delete from " + DataBaseHelper.TERMINAL_LIST_TABLE);

    }

    //Internet Plans
    public void insertInternetPlanToDatabase(InternetServiceTuple internetServiceTuple) {
        // Stores five plan fields per call with no duplicate check; isInternetPlanExists is the
        // matching check on code and price.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.INTERNET_PLANS_LIST_PERIOD, internetServiceTuple.getPeriod());
        contentValues.put(DataBaseHelper.INTERNET_PLANS_LIST_CODE, internetServiceTuple.getCode());
        contentValues.put(DataBaseHelper.INTERNET_PLANS_LIST_PRICE, internetServiceTuple.getPrice());
        contentValues.put(DataBaseHelper.INTERNET_PLANS_LIST_DESCRIPTION, internetServiceTuple.getDescription());
        contentValues.put(DataBaseHelper.INTERNET_PLANS_LIST_PAYMENT_TYPE, internetServiceTuple.getPaymentType());
        db.insert(DataBaseHelper.INTERNET_PLANS_LIST_TABLE, null, contentValues);
        db.close();
    }

    /**
     * A plan counts as existing only when both code and price match, so one code at two prices is
     * two plans: code "A" with price "100" does not match a stored code "A" with price "200".
     */
    public boolean isInternetPlanExists(String code, String price) {
        boolean isExist = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String[] columns = {DataBaseHelper.INTERNET_PLANS_COLUMN_ID};
        Cursor cursor =
                db.query(DataBaseHelper.INTERNET_PLANS_LIST_TABLE, columns,
                        DataBaseHelper.INTERNET_PLANS_LIST_CODE + "=? AND " + DataBaseHelper.INTERNET_PLANS_LIST_PRICE + "=?", new String[]{code, price}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Builds the list of plans in insertion order through a raw SELECT; any exception makes the
     * method return null.
     */
    public ArrayList<InternetServiceTuple> getAllInternetPlans() {
        ArrayList<InternetServiceTuple> internetServiceTuples;
        try {
            internetServiceTuples = new ArrayList<InternetServiceTuple>();
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            // The column order in this SELECT fixes the cursor indexes read below: 0 id, 1 period,
            // 2 code, 3 price, 4 description, 5 payment type.
            Cursor cursor = db.rawQuery("SELECT " + DataBaseHelper.INTERNET_PLANS_COLUMN_ID + ", " + DataBaseHelper.INTERNET_PLANS_LIST_PERIOD + ", " + DataBaseHelper.INTERNET_PLANS_LIST_CODE + ", " + DataBaseHelper.INTERNET_PLANS_LIST_PRICE + ", "
                            + DataBaseHelper.INTERNET_PLANS_LIST_DESCRIPTION + ", " + DataBaseHelper.INTERNET_PLANS_LIST_PAYMENT_TYPE + " from " + DataBaseHelper.INTERNET_PLANS_LIST_TABLE + " order by " + DataBaseHelper.INTERNET_PLANS_COLUMN_ID + " ASC"
                    , null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
            while (!cursor.isAfterLast()) {
                InternetServiceTuple internetServiceTuple = new InternetServiceTuple();
                // Reading starts at index 1; the id at index 0 is selected only to order the rows.
                internetServiceTuple.setPeriod(cursor.getString(1));
                internetServiceTuple.setCode(cursor.getString(2));
                internetServiceTuple.setPrice(cursor.getString(3));
                internetServiceTuple.setDescription(cursor.getString(4));
                internetServiceTuple.setPaymentType(cursor.getString(5));
                internetServiceTuples.add(internetServiceTuple);
                cursor.moveToNext();

            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            internetServiceTuples = null;
        }
        return internetServiceTuples;
    }

    /**
     * Deletes every stored plan with a raw delete on the plans table.
     */
    public void clearInternetPLansList(){
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.execSQL("delete  from " + DataBaseHelper.INTERNET_PLANS_LIST_TABLE);
    }


}
