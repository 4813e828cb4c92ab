/*
 * Runs the two-step phone sign-up. The user enters a mobile number and an optional friend's
 * number, and AsyncRegisterPhoneNumber sends them to the registration service and saves the user
 * locally. AsyncCheckAuthenticationCode then checks the code the user types or the SMS receiver
 * fills in. Two overlay layouts cover whichever section is not active, and the isRequestCode
 * preference decides which one is open when the activity is created. Both tasks send
 * Invariants.appUserName and appPassword with each request. A verified code is written to
 * preferences before MainActivity starts, and SplashActivity later looks for that entry.
 */
package com.cynovia.ikpayment.app.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynovia.ikpayment.app.CustomView.CustomEditText;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.InformationDialog;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.CheckAuthenticationCodeResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.RegisterPhoneNumberResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Receiver.VisibleIncomingSms;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.Utility.Util;
import com.cynovia.ikpayment.app.WebService.Services.CheckAuthenticationCodeService;
import com.cynovia.ikpayment.app.WebService.Services.RegisterPhoneNumberService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public class RegisterMobileNumberActivity extends ParentActivity implements View.OnClickListener {


    /**
     * An incoming SMS is handled only when its body contains this text; every other message is
     * ignored by the listener set in onRequestPermissionsResult.
     */
    private String SmsStarter = "کد فعالسازی";
    /**
     * Preference key. When it is true, onCreate opens the code section instead of the phone
     * section. It is set after a successful registration and by the resend button.
     */
    private String IS_REQUESTED_CODE = "isRequestCode";
    private String REGISTERATION_CODE = "RegistrationCode";
    private String PHONE_Number = "PhoneNumber";
    /**
     * Preference key written only after a successful code check. SplashActivity checks only
     * whether it exists, not its value, to skip this screen.
     */
    private String IS_GET_CODE = "isGetCode";

    private EditText codeNumberEditText;

    private Button continueButton;
    private Button resendRequestButton;

    private Button registerButton;
    private CustomEditText mobileNumberEditText;
    private CustomEditText friendMobileNumberEditText;

    private Context context;

    private SharedPreferences sharedPreferences;

    /**
     * Written in the background by AsyncCheckAuthenticationCode, either with the service reply or
     * with a synthetic no-connection error, and then returned from there.
     */
    private CheckAuthenticationCodeResponse checkAuthenticationCodeResponse;

    /**
     * Overlay layouts. VISIBLE means the section underneath is covered and inactive, and INVISIBLE
     * opens it; see the disable/enable helpers.
     */
    private RelativeLayout disableMobileLayout;
    private RelativeLayout disableCodeLayout;

    // local storage for the registered user.
    private DataBaseHandler dataBaseHandler;

    // fills the code from the activation SMS; unregistered in onDestroy.
    private VisibleIncomingSms visibleIncomingSms;

    /**
     * each request that whose in permission list and must user allow it,
     * we show user an alert and ask user to allow it.
     * REQUEST_ID_MULTIPLE_PERMISSIONS is request code that used for this request.
     * when user choose one of this buttons or no, then onRequestPermissionsResult()
     * called with this request code.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.register_mobile_number_layout);
        context = this;
        // Set true while this screen is in use; it goes back to false only after a code is
        // verified in AsyncCheckAuthenticationCode.onPostExecute.
        Invariants.isFirstPage = true;
        mobileNumberEditText = (CustomEditText) findViewById(R.id.mobile_number_edit_text);
        disableMobileLayout = (RelativeLayout) findViewById(R.id.disable_mobile_layout);
        disableCodeLayout = (RelativeLayout) findViewById(R.id.disable_code_layout);
        codeNumberEditText = (EditText) findViewById(R.id.code_number_edit_text);
        friendMobileNumberEditText = (CustomEditText) findViewById(R.id.friend_mobile_number_edit_text);
        registerButton = (Button) findViewById(R.id.register_mobile_number_button);

        resendRequestButton = (Button) findViewById(R.id.resend_request_button);
        continueButton = (Button) findViewById(R.id.continue_button);
        Invariants.isFirstPage = true;

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Check that user input is ok?????
                 *  1.  mobileNumberEditText    must be no null
                 *      1.1  mobileNumberEditText must be a mobile number.
                 *
                 *  2.  friendMobileNumberEditText  must may be null
                 *      2.1 if friendMobileNumberEditText is no null must be a mobile numnber.
                 */
                Boolean allOk = true;
                // The empty check comes first, so an empty field shows its own message instead of
                // the format error from Util.checkMobileNumber.
                if (mobileNumberEditText.getText().toString().length() == 0) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.no_input_mobile_number_error));
                    allOk = false;
                } else if (!Util.checkMobileNumber(mobileNumberEditText.getText().toString())) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.input_mobile_number_error));
                    allOk = false;
                }

                // if friend mobile number is not null and is not correct.
                if(friendMobileNumberEditText.getText().toString().length() != 0
                        && !Util.checkMobileNumber(friendMobileNumberEditText.getText().toString())) {

                    CustomToast.makeText(context,
                            getResources().getString(R.string.input_friend_mobile_number_error));
                    allOk = false;
                }

                // The phone and friend checks both run, so two toasts can appear in one click.
                // Registration starts only when every check passed.
                if (allOk) {
                    // register
                    disableMobileLayout();
                    // Kept in Invariants because enableMobileLayout clears the phone field later;
                    // the continue button falls back to this value when the field is empty.
                    Invariants.registerPhoneNumber = mobileNumberEditText.getText().toString();
                    Invariants.registerFriendPhoneNumber = friendMobileNumberEditText.getText().toString();

                    RegisterTaskParams params =
                            new RegisterTaskParams(
                                    mobileNumberEditText.getText().toString(),
                                    friendMobileNumberEditText.getText().toString()
                            );
                    AsyncRegisterPhoneNumber asyncRegisterPhoneNumber =
                            new AsyncRegisterPhoneNumber();

                    // No waiter is shown for this task; its onPostExecute switches to the code
                    // section or opens the error screen.
                    asyncRegisterPhoneNumber.execute(params);

                    // Hide keyboard
                    hideKeyboard();

                }
            }
        });

        // user wants to resend code to her/his phone.
        /**
         * 1. disable disable_code_layout.
         * 2. enable mobile_layout.
         */
        resendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set phone number which is registering
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Kept under PHONE_Number ("PhoneNumber"), the key the services read.
                editor.putString(PHONE_Number, mobileNumberEditText.getText().toString());
                // commit() writes synchronously. sharedPreferences is assigned later in onCreate,
                // which is fine because clicks arrive only after onCreate returns.
                editor.commit();

                editor = sharedPreferences.edit();
                editor.putBoolean(IS_REQUESTED_CODE, true);
                editor.commit();
                // Covers the code section and reopens the phone section. enableMobileLayout also
                // empties the phone field, so the number must be typed again.
                disableCodeLayout();
                enableMobileLayout();
            }
        });

        // user entered the code and so we want to check it.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a toast; no request is sent.
                if (codeNumberEditText.getText().toString().length() == 0) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.no_input_code_number_error));
                } else {
                    CheckAuthenticationCodeTaskParams params;
                    // The phone field is empty after enableMobileLayout, or on a fresh start that
                    // opened straight into the code section. In that case the number saved at
                    // registration is used instead. That static value lives only as long as the
                    // process.
                    if (mobileNumberEditText.getText().length() == 0) {
                        params = new CheckAuthenticationCodeTaskParams(
                                Invariants.registerPhoneNumber,
                                codeNumberEditText.getText().toString()
                        );
                    } else
                        params = new CheckAuthenticationCodeTaskParams(
                                mobileNumberEditText.getText().toString(),
                                codeNumberEditText.getText().toString()
                        );

                    AsyncCheckAuthenticationCode asyncCheckAuthenticationCode =
                            new AsyncCheckAuthenticationCode();

                    asyncCheckAuthenticationCode.execute(params);
                }
            }
        });

        // hide waiter alert
        hideWaiter();

        // Used from the registration task's background thread to save the user after the service
        // call returns.
        dataBaseHandler = new DataBaseHandler(context);
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.container_layout);
        containerLayout.requestFocus();


        // The same preference file that SplashActivity reads to choose between this screen and
        // MainActivity.
        sharedPreferences = getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);

        // A missing key and a stored false both lead to the phone section, so only a true value
        // reopens the code section.
        if (sharedPreferences.contains(IS_REQUESTED_CODE)) {
            if (sharedPreferences.getBoolean(IS_REQUESTED_CODE, false)) {
                disableMobileLayout();
                enableCodeLayout();
            } else {
                enableMobileLayout();
                disableCodeLayout();
            }
        } else {
            enableMobileLayout();
            disableCodeLayout();
        }

        // Runtime permission requests exist only from Android M. The SMS receiver is registered
        // in onRequestPermissionsResult: after a request has been answered, or right here when
        // nothing needs asking (before M, or all permissions already granted).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkAndRequestPermissions()) {
            // The empty arrays are harmless because the handler reads only the request code and
            // checks RECEIVE_SMS itself.
            onRequestPermissionsResult(REQUEST_ID_MULTIPLE_PERMISSIONS, new String[0], new int[0]);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when RECEIVE_SMS was never granted, because registration happens
        // only in the granted branch of onRequestPermissionsResult.
        if (visibleIncomingSms != null)
            unregisterReceiver(visibleIncomingSms);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Checks the code in the background while the waiter is shown, then moves on to MainActivity,
     * the error screen or an invalid-code dialog.
     */
    private class AsyncCheckAuthenticationCode extends AsyncTask<CheckAuthenticationCodeTaskParams, Void, CheckAuthenticationCodeResponse> {
        String phoneNumber = "";

        @Override
        protected CheckAuthenticationCodeResponse doInBackground(CheckAuthenticationCodeTaskParams... params) {
            CheckAuthenticationCodeService checkAuthenticationCodeService = null;
            // If the constructor throws one of these crypto exceptions, the service stays null.
            // The check() call below then throws, and the catch turns that into the no-connection
            // error.
            try {
                checkAuthenticationCodeService = new CheckAuthenticationCodeService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // Saved so onPostExecute can store the number that was actually checked under
                // PhoneNumber.
                phoneNumber = params[0].phoneNumber;
                checkAuthenticationCodeResponse =
                        checkAuthenticationCodeService.check(
                                Invariants.appUserName,
                                Invariants.appPassword,
                                params[0].phoneNumber,
                                params[0].code
                        );
            } catch (Exception e) {
                e.printStackTrace();
                // A synthetic reply with error code -10 and the no-connection text, so
                // onPostExecute takes its error branch.
                checkAuthenticationCodeResponse = new CheckAuthenticationCodeResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                checkAuthenticationCodeResponse.setErrorModel(errorModel);
            }

            // This returns the activity-level field. If check() throws, the field holds the
            // no-connection error, which onPostExecute shows.
            return checkAuthenticationCodeResponse;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected void onPostExecute(CheckAuthenticationCodeResponse checkAuthenticationCodeResponse) {
            // This can only happen when check() itself returns null, since every exception is
            // replaced by an error reply.
            if (checkAuthenticationCodeResponse == null) {
                // request failed, no response.
                hideWaiter();
                return;
            }
            // There are three outcomes: a non-null result means the code was accepted; otherwise
            // an error model opens the error screen; otherwise, with both null, the code is
            // treated as invalid.
            if(checkAuthenticationCodeResponse.getResult() != null) {
                // check is true
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Together with the registration code and phone number, this marks the device as
                // registered for SplashActivity on later launches.
                editor.putBoolean(IS_GET_CODE, true);
                editor.putString(REGISTERATION_CODE, checkAuthenticationCodeResponse.getResult());
                editor.putString(PHONE_Number, phoneNumber);
                editor.commit();
                Invariants.isFirstPage = false;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaiter();
            } else if(checkAuthenticationCodeResponse.getErrorModel() != null) {
                // must be show a error message.
                hideWaiter();
                Invariants.errorModel = checkAuthenticationCodeResponse.getErrorModel();
                Handler mHandler = new Handler();
                // The error screen opens 100 ms after hideWaiter, posted on the main thread's
                // handler; the error itself goes through the static Invariants.errorModel.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, ErrorResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 100);
            } else {
                // invalid code.
                hideWaiter();
                // Reached when the reply has neither a result nor an error model.
                InformationDialog informationDialog = new InformationDialog(context, getResources().getString(R.string.invalid_code));
                informationDialog.show();
            }
        }
    }

    /**
     * disable mobile layout.
     */
    private void disableMobileLayout() {
        // "Disable" means showing the overlay that covers the phone section.
        disableMobileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * enable mobile layout.
     */
    private void enableMobileLayout() {
        disableMobileLayout.setVisibility(View.INVISIBLE);
        // Opening the phone section also clears the typed number, which is why the continue button
        // can need the Invariants fallback.
        mobileNumberEditText.setText("");
    }

    /**
     * disable code layout
     */
    private void disableCodeLayout() {
        disableCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * enable code layout
     */
    private void enableCodeLayout() {
        disableCodeLayout.setVisibility(View.INVISIBLE);
        // The field is cleared here, so the SMS listener calls this method before it writes the
        // extracted code.
        codeNumberEditText.setText("");
    }

    /**
     * Code check params.
     */
    private static class CheckAuthenticationCodeTaskParams {
        public String phoneNumber;
        public String code;

        CheckAuthenticationCodeTaskParams(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    /**
     * Register params.
     */
    private static class RegisterTaskParams {
        public String phoneNumber;
        public String friendPhoneNumber;

        RegisterTaskParams(String phoneNumber, String friendPhoneNumber) {
            this.phoneNumber = phoneNumber;
            this.friendPhoneNumber = friendPhoneNumber;
        }
    }

    /**
     * Reached only on API 23 or later, because of the SDK check in onCreate.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAndRequestPermissions() {
        int receiveSmsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS);
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int writeToSdPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readFromSdPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only permissions not yet granted are listed, in the order camera, SMS, write storage,
        // read storage, and all are asked for in one request.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (receiveSmsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if(writeToSdPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(readFromSdPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            // False means a system dialog is pending. The SMS receiver is then registered when the
            // answer arrives in onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // The receiver needs RECEIVE_SMS only, whatever the answers for the others.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                    // get a code from sms
                    visibleIncomingSms = new VisibleIncomingSms();
                    // The platform broadcast for incoming SMS; VisibleIncomingSms hands the sender
                    // and body to the listener set below.
                    IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    // A higher priority places this receiver earlier among the receivers of the
                    // ordered SMS broadcast.
                    intentFilter.setPriority(9999);

                    registerReceiver(visibleIncomingSms, intentFilter);
                    visibleIncomingSms.setOnReceiveSmsListener(new VisibleIncomingSms.OnReceiveSmsListener() {
                        @Override
                        public void onReceiveSms(String senderNumber, String message) {
                            if (message.contains(SmsStarter)) {
                                // The code section is opened before setText, because
                                // enableCodeLayout empties the field.
                                enableCodeLayout();
                                // All runs of non-digits are removed, so a body with the marker
                                // text followed by 12345 becomes "12345". Separate numbers are
                                // joined: digits 12 and 34 give "1234".
                                String codeResult = message.replaceAll("\\D+","");
                                codeNumberEditText.setText(codeResult);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Async for register request.
     */
    private class AsyncRegisterPhoneNumber extends AsyncTask<RegisterTaskParams, Void, Void> {

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Nothing happens when the shared response is null, which can only occur if register()
         * returns null; a thrown exception always leaves an error reply.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed request carries an error model, so it reaches the error screen.
            if (Invariants.registerPhoneNumberResponse != null) {
                hideWaiter();
                if (Invariants.registerPhoneNumberResponse.getErrorModel() != null) {
                    // must be show a error message.
                    Invariants.errorModel = Invariants.registerPhoneNumberResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                } else {
                    // register request succeeded; show code layout.
                    enableCodeLayout();
                    // Storing the flag makes onCreate reopen the code section if the activity is
                    // recreated before the code is checked.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(IS_REQUESTED_CODE, true);
                    editor.commit();
                }
            }
        }

        @Override
        protected Void doInBackground(RegisterTaskParams... params) {
            RegisterPhoneNumberService registerPhoneNumberService = null;
            try {
                // As in the code task, a failed constructor leaves the service null, and the
                // resulting exception in the next block becomes the no-connection error.
                registerPhoneNumberService = new RegisterPhoneNumberService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                Invariants.registerPhoneNumberResponse =
                        registerPhoneNumberService.register(
                                Invariants.appUserName,
                                Invariants.appPassword,
                                params[0].phoneNumber,
                                params[0].friendPhoneNumber
                        );
                // The user is saved only when register() returns normally, even if its reply
                // carries an error model. It is skipped when register() throws.
                dataBaseHandler.saveUser(
                        Invariants.appUserName,
                        Invariants.appPassword,
                        params[0].phoneNumber,
                        params[0].friendPhoneNumber
                );

            } catch (Exception e) {
                e.printStackTrace();
                // The whole shared response is replaced, so onPostExecute sees only this error and
                // nothing from an earlier run.
                Invariants.registerPhoneNumberResponse = new RegisterPhoneNumberResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.registerPhoneNumberResponse.setErrorModel(errorModel);
            }

            // The result travels through Invariants.registerPhoneNumberResponse instead of the
            // task's return value.
            return null;
        }
    }

}
