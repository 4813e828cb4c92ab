/*
 * Lets the user view and edit their profile (first name, family name, email) and pick a birth date
 * in the Persian calendar with plus/minus buttons. onCreate binds the views, shows today's Persian
 * date, then starts AsyncGetUserInfoService to load the stored profile over it. onClick keeps the
 * year/month/day fields in a valid combination. The send button validates the inputs and starts
 * AsyncSaveUserInfoService. Both tasks pass their results through static fields on Invariants, not
 * through AsyncTask return values, and then open a result or error screen.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ProfileRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.Utility.persianCalendar.PersianCalendar;
import com.cynovia.ikpayment.app.WebService.Services.GetUserInfoService;
import com.cynovia.ikpayment.app.WebService.Services.SaveUserInformationService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.NoSuchPaddingException;

public class ProfileActivity extends ParentActivity
        implements View.OnClickListener {

    private EditText nameEditText, familyNameEditText, emailEditText;
    private Button yearButtonMinus, monthButtonMinus, dayButtonMinus;
    private Button yearButtonPlus, monthButtonPlus, dayButtonPlus;
    private TextView yearTextView, monthTextView, dayTextView;

    private Context context;

    /**
     * Captured once when the activity is created, so setupPersianCalendar converts that moment,
     * not the time of the call.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Placeholders only; setupPersianCalendar overwrites all three in onCreate, and a successful
     * profile load overwrites them again.
     */
    private int currentPersianYear = 1369;
    private int currentPersianMonth = 1;
    private int currentPersianDay = 1;
    private PersianCalendar persianCalendar = new PersianCalendar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_layout);

        yearButtonPlus = (Button) findViewById(R.id.year_button_plus);
        yearButtonMinus = (Button) findViewById(R.id.year_button_minus);

        monthButtonPlus = (Button) findViewById(R.id.month_button_plus);
        monthButtonMinus = (Button) findViewById(R.id.month_button_minus);

        dayButtonPlus = (Button) findViewById(R.id.day_button_plus);
        dayButtonMinus = (Button) findViewById(R.id.day_button_minus);

        yearTextView = (TextView) findViewById(R.id.year_text_view);
        monthTextView = (TextView) findViewById(R.id.month_text_view);
        dayTextView = (TextView) findViewById(R.id.day_text_view);

        nameEditText = (EditText) findViewById(R.id.name_edit_text);
        familyNameEditText = (EditText) findViewById(R.id.family_edit_text);
        emailEditText = (EditText) findViewById(R.id.email_edit_text);

        context = this;

        // Must run after the text views are bound, since it writes into them; the load task
        // started next may then replace the date.
        setupPersianCalendar();

        AsyncGetUserInfoService asyncGetUserInfoService = new AsyncGetUserInfoService();
        asyncGetUserInfoService.execute();
    }

    /*
    set current date to calendar
     */
    public void setupPersianCalendar(){

        // Calendar.MONTH is passed exactly as Calendar returns it, with no offset added here.
        persianCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        currentPersianYear = persianCalendar.getPersianYear();
        currentPersianMonth = persianCalendar.getPersianMonth();
        currentPersianDay = persianCalendar.getPersianDay();
        yearTextView.setText(String.valueOf(currentPersianYear));
        monthTextView.setText(persianCalendar.returnPersianMonthName(currentPersianMonth, this));
        dayTextView.setText(String.valueOf(currentPersianDay));
    }


    @Override
    public void onClick(View v) {

        // Throughout, the code treats a year with year % 4 == 3 as one whose month 12 has 30 days,
        // and any other year as having 29 in month 12. For example, 1399 % 4 == 3 allows 12/30,
        // but 1400 % 4 == 0 clamps it to 29. Months 1–6 allow 31 days, and months 7–11 allow 30.
        switch(v.getId()){
            case R.id.month_button_plus :
                currentPersianMonth++;
                // Wraps forward past month 12 to month 1 without changing the year.
                if(currentPersianMonth == 13)
                    currentPersianMonth = 1;
                // Moving from month 6 to month 7 with day 31 clamps the day to 30, because months
                // from 7 on have at most 30 days.
                if(currentPersianMonth == 7 && currentPersianDay == 31)
                    currentPersianDay = 30;
                if(currentPersianYear % 4 != 3){
                    if(currentPersianMonth == 12 && currentPersianDay == 30){
                        currentPersianDay = 29;
                        dayTextView.setText(String.valueOf(currentPersianDay));
                    }
                }
                // The month text shows a localized name, not a number; AsyncSaveUserInfoService
                // turns it back into a number with returnPersianMonthNumber.
                monthTextView.setText(persianCalendar.returnPersianMonthName(currentPersianMonth, this));
                dayTextView.setText(String.valueOf(currentPersianDay));
                break;
            case R.id.month_button_minus :
                currentPersianMonth--;
                // Wraps backward from month 1 to month 12, so the only way to arrive at 12 with
                // day 31 is from month 1; the next check clamps that case.
                if(currentPersianMonth == 0)
                    currentPersianMonth = 12;
                if(currentPersianMonth == 12 && currentPersianDay == 31)
                    currentPersianDay = 30;
                if(currentPersianYear % 4 != 3){
                    if(currentPersianMonth == 12 && currentPersianDay == 30){
                        currentPersianDay = 29;
                        dayTextView.setText(String.valueOf(currentPersianDay));
                    }
                }
                monthTextView.setText(persianCalendar.returnPersianMonthName(currentPersianMonth, this));
                dayTextView.setText(String.valueOf(currentPersianDay));
                break;
            case R.id.year_button_plus :

                // The year is re-read from the displayed text, which keeps the field in step with
                // what is shown. The step is skipped unless the text is exactly four characters.
                if(yearTextView.getText().length() == 4){
                    currentPersianYear = Integer.parseInt(String.valueOf(yearTextView.getText()));
                    currentPersianYear++;
                    yearTextView.setText(String.valueOf(currentPersianYear));
                    // Changing the year can make 12/30 invalid; for example, 1399/12/30 plus one
                    // year gives 1400, so the day becomes 29.
                    if(currentPersianYear % 4 != 3){
                        if(currentPersianMonth == 12 && currentPersianDay == 30){
                            currentPersianDay = 29;
                            dayTextView.setText(String.valueOf(currentPersianDay));
                        }
                    }
                }
                break;
            case R.id.year_button_minus :

                if(yearTextView.getText().length() == 4){
                    currentPersianYear = Integer.parseInt(String.valueOf(yearTextView.getText()));
                    currentPersianYear--;
                    yearTextView.setText(String.valueOf(currentPersianYear));
                    if(currentPersianYear % 4 != 3){
                        if(currentPersianMonth == 12 && currentPersianDay == 30){
                            currentPersianDay = 29;
                            dayTextView.setText(String.valueOf(currentPersianDay));
                        }
                    }
                }
                break;
            case R.id.day_button_plus :
                // The day is parsed from the text, so the text must hold a plain integer; the load
                // task writes it without a leading zero.
                currentPersianDay = Integer.parseInt(String.valueOf(dayTextView.getText()));
                currentPersianDay++;
                // Wraps after the month's last day. For example, month 8 day 30 goes to 31, which
                // becomes 1, and in a 29-day month 12, day 29 goes to 30, which becomes 1.
                if(currentPersianMonth < 7){
                    if(currentPersianDay == 32)
                        currentPersianDay = 1;
                }else if(currentPersianMonth == 12 && currentPersianYear % 4 != 3){
                    if(currentPersianDay == 30)
                        currentPersianDay = 1;
                }else{
                    if(currentPersianDay == 31)
                        currentPersianDay = 1;
                }
                dayTextView.setText(String.valueOf(currentPersianDay));
                break;
            case R.id.day_button_minus :
                currentPersianDay = Integer.parseInt(String.valueOf(dayTextView.getText()));
                currentPersianDay--;
                // Going below 1 wraps to the month's last day: 31 for months 1–6, 29 for month 12
                // when year % 4 != 3, and otherwise 30.
                if(currentPersianMonth < 7){
                    if(currentPersianDay == 0)
                        currentPersianDay = 31;
                }else{
                    if(currentPersianMonth == 12 && currentPersianYear % 4 != 3){
                        if(currentPersianDay == 0)
                            currentPersianDay = 29;
                    }else if(currentPersianDay == 0)
                        currentPersianDay = 30;
                }
                dayTextView.setText(String.valueOf(currentPersianDay));
                break;
            case R.id.send_Button :
                // The checks run in order and only the first failure is reported. The email check
                // requires only an "@" somewhere in the text.
                if(nameEditText.getText().length() == 0){
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_name));
                }else if(familyNameEditText.getText().length() == 0){
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_family_name));
                }else if(emailEditText.getText().length() == 0){
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_email));
                }else if(!emailEditText.getText().toString().contains("@")){
                    CustomToast.makeText(context, getResources().getString(R.string.wrong_email_format));
                }else{
                    AsyncSaveUserInfoService asyncSaveUserInfoService = new AsyncSaveUserInfoService();
                    asyncSaveUserInfoService.execute();
                }
            break;
        }
    }

    /*
    first read user info
     */
    private class AsyncGetUserInfoService
            extends AsyncTask<Void, Void, String> {

        /**
         * Shows the waiting indicator; onPostExecute hides it on every path.
         */
        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {

            // If the constructor throws one of the crypto exceptions, the reference stays null.
            // The get() call below then throws, and the catch sets profileRequest to null.
            GetUserInfoService getUserInfoService = null;

            try {
                getUserInfoService = new GetUserInfoService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try{
                // The result goes into the static Invariants.profileRequest; the method itself
                // always returns null.
                Invariants.profileRequest = getUserInfoService.get();
            }catch(Exception e){
                e.printStackTrace();
                Invariants.profileRequest = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            hideWaiter();
            // When the load failed and profileRequest is null, only the waiter is hidden and the
            // current-date fields stay on screen.
            if(Invariants.profileRequest != null){
                if(Invariants.profileRequest.getErrorModel() == null){
                    nameEditText.setText(Invariants.profileRequest.getFirstName());
                    familyNameEditText.setText(Invariants.profileRequest.getLastName());
                    emailEditText.setText(Invariants.profileRequest.getEmail());
                    // The birthday is read as a yyyyMMdd string of at least eight characters. For
                    // example, "13690507" gives year "1369", month 5 (shown by name) and day "7".
                    yearTextView.setText(Invariants.profileRequest.getBirthday().substring(0, 4));
                    monthTextView.setText(persianCalendar.returnPersianMonthName(Integer.parseInt(Invariants.profileRequest.getBirthday().substring(4, 6)), context));
                    // Parsing and re-printing drops the leading zero ("07" becomes "7"), so the
                    // day buttons and the save step can parse the text.
                    dayTextView.setText(String.valueOf(Integer.parseInt(Invariants.profileRequest.getBirthday().substring(6,8))));
                    // The current* fields are synced with the loaded date so that later button
                    // presses start from it rather than from today.
                    currentPersianYear = Integer.parseInt(Invariants.profileRequest.getBirthday().substring(0, 4));
                    currentPersianMonth = Integer.parseInt(Invariants.profileRequest.getBirthday().substring(4, 6));
                    currentPersianDay = Integer.parseInt(Invariants.profileRequest.getBirthday().substring(6, 8));
                }else{
                    // The error is handed to ErrorResultActivity through the static
                    // Invariants.errorModel, which must be set before that activity starts.
                    Invariants.errorModel = Invariants.profileRequest.getErrorModel();
                    Handler mHandler = new Handler();
                    // The screen change is posted with a 100 ms delay on a Handler created on the
                    // main thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
            }
        }
    }

    /*
    then save user info
     */
    private class AsyncSaveUserInfoService
            extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {

            // A crypto exception here leaves the service null; the save call below then throws and
            // falls into the catch, which reports a connection error.
            SaveUserInformationService saveUserInformationService = null;

            try {
                saveUserInformationService = new SaveUserInformationService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try{
                ProfileRequest currentProfileRequest = new ProfileRequest();
                currentProfileRequest.setFirstName(nameEditText.getText().toString());
                currentProfileRequest.setLastName(familyNameEditText.getText().toString());
                currentProfileRequest.setEmail(emailEditText.getText().toString());
                // The birthday is rebuilt from the displayed texts, not from the current* fields.
                String tempDay = dayTextView.getText().toString();
                int tempMonth = persianCalendar.returnPersianMonthNumber(monthTextView.getText().toString(), context);
                // Both day and month are zero-padded to two digits. For example, year "1369",
                // month 5 and day "7" give "13690507", the same format the load task parses.
                if(Integer.parseInt(dayTextView.getText().toString()) < 10){
                    tempDay = "0" + dayTextView.getText().toString();
                }
                String tempMonthText;
                if(tempMonth < 10){
                    tempMonthText = "0" + String.valueOf(tempMonth);
                }else{
                    tempMonthText = String.valueOf(tempMonth);
                }
                currentProfileRequest.setBirthday(yearTextView.getText().toString() + tempMonthText + tempDay);
                Invariants.walletPinResponse = saveUserInformationService.save(currentProfileRequest);
            }catch(Exception e){
                e.printStackTrace();
                Invariants.walletPinResponse = new WalletPinResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.walletPinResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            hideWaiter();

            // A null response from save() leads to no navigation; only the waiter is hidden.
            if(Invariants.walletPinResponse != null){
                if(Invariants.walletPinResponse.getErrorModel() == null){

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // ProfileResultActivity reads the outcome from
                            // Invariants.walletPinResponse, which is already set by this point.
                            Intent intent = new Intent(context, ProfileResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }else{
                    Invariants.errorModel = Invariants.walletPinResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
            }
        }
    }
}
