/*
 * Shows the wallet's status and balance and lets the user charge the wallet, turn its PIN on or
 * off, or change the PIN, with one of three panels visible at a time. onCreate binds the views and
 * starts AsyncGetStatusService, whose reply sets the status text, the balance and the label of the
 * PIN button. onClick later reads that label to choose between enabling and disabling the PIN.
 * Each request runs in its own AsyncTask: onPreExecute shows the waiter, doInBackground builds a
 * service and stores the reply in a static field of Invariants, and onPostExecute reads that field
 * back on the main thread. PIN replies open WalletPinResult or ErrorResultActivity, while a charge
 * only records the amount in Invariants.walletChargeRequest and moves on to SelectCardActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletChangePinRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletChargeRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletEnablePinRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.WalletChangePasswordService;
import com.cynovia.ikpayment.app.WebService.Services.WalletDisablePinService;
import com.cynovia.ikpayment.app.WebService.Services.WalletEnablePinService;
import com.cynovia.ikpayment.app.WebService.Services.WalletGetstatusService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class WalletGetStatusActivity extends ParentActivity implements View.OnClickListener {
    /**
     * Holds this activity; the inner tasks use it to build services, read strings and create
     * intents.
     */
    private Context context;
    private TextView walletStatusTextView;
    private TextView activationWalletPin;
    private TextView walletBallanceTextView;
    /**
     * Its text doubles as state: onClick compares it with active_wallet_pin to decide between the
     * enable and disable requests.
     */
    private Button walletSetPinButton;
    private EditText walletPinEditText;
    private EditText chargeAmountEditText;
    private EditText walletOldPinEditText;
    private EditText walletNewPinEditText;
    /**
     * The three panels and their bottom-line markers are meant to show one at a time; each tab
     * case in onClick sets all six visibilities so no earlier state carries over.
     */
    private LinearLayout activePinLayout;
    private LinearLayout chargeWalletLayout;
    private LinearLayout changePinLayout;
    private RelativeLayout chargeWalletBottomLine;
    private RelativeLayout activePinBottomLine;
    private RelativeLayout changePinBottomLine;
    private ArrayList<Charity> terminals;
    private ImageView ikLogo;
    private TextView titleTextView;
    private ImageView payPutLogo;
    private LinearLayout listShowLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_get_status_activity_layout);
        context = this;
        hideWaiter();
        walletStatusTextView = (TextView) findViewById(R.id.wallet_status_text_view);
        walletBallanceTextView = (TextView) findViewById(R.id.wallet_ballance_text_view);
        activationWalletPin = (TextView) findViewById(R.id.active_pin_text_view);

        walletSetPinButton = (Button) findViewById(R.id.wallet_set_pin_button);

        walletPinEditText = (EditText) findViewById(R.id.Wallet_pin_edit_text);
        chargeAmountEditText = (EditText) findViewById(R.id.charge_amount_edit_text);
        walletNewPinEditText = (EditText) findViewById(R.id.wallet_new_pin_edit_text);
        walletOldPinEditText = (EditText) findViewById(R.id.wallet_old_pin_edit_text);

        activePinLayout = (LinearLayout) findViewById(R.id.active_pin_layout);
        chargeWalletLayout = (LinearLayout) findViewById(R.id.charge_wallet_layout);
        changePinLayout = (LinearLayout) findViewById(R.id.change_pin_layout);

        chargeWalletBottomLine = (RelativeLayout) findViewById(R.id.charge_wallet_bottom_line);
        activePinBottomLine = (RelativeLayout) findViewById(R.id.active_pin_bottom_line);
        changePinBottomLine = (RelativeLayout) findViewById(R.id.change_pin_bottom_line);

        // Starts on the charge panel. The other two bottom lines are not touched here, so they
        // keep the visibility the layout gives them until a tab is clicked.
        activePinLayout.setVisibility(View.GONE);
        changePinLayout.setVisibility(View.GONE);
        chargeWalletLayout.setVisibility(View.VISIBLE);
        chargeWalletBottomLine.setVisibility(View.VISIBLE);

        ikLogo=(ImageView)findViewById(R.id.ik_logo);
        titleTextView=(TextView)findViewById(R.id.title_text_view);
        payPutLogo=(ImageView)findViewById(R.id.pay_put_logo);
        listShowLinearLayout=(LinearLayout)findViewById(R.id.list_show_linear_layout);

        // setTransitionName exists only from API 21, so the guard keeps older devices from calling
        // it. These names are the keys a shared-element transition uses to pair views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            payPutLogo.setTransitionName("logo");

        }

        // Aligns the PIN text left once anything is typed and right while the field is empty; only
        // onTextChanged acts, and the other two callbacks exist because TextWatcher requires them.
        walletPinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    walletPinEditText.setGravity(Gravity.LEFT);
                else
                    walletPinEditText.setGravity(Gravity.RIGHT);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The status request runs on every onCreate, so a recreated activity asks the server
        // again.
        AsyncGetStatusService asyncGetStatusService = new AsyncGetStatusService();
        asyncGetStatusService.execute();
    }


    /**
     * Dispatches by view id: three tab ids switch panels, and the other three validate input and
     * then start a request or the card flow. An empty field stops the action with a toast before
     * any shared state in Invariants is changed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_wallet_text_view:
                activePinLayout.setVisibility(View.GONE);
                changePinLayout.setVisibility(View.GONE);
                chargeWalletLayout.setVisibility(View.VISIBLE);

                chargeWalletBottomLine.setVisibility(View.VISIBLE);
                activePinBottomLine.setVisibility(View.GONE);
                changePinBottomLine.setVisibility(View.GONE);
                break;
            case R.id.active_pin_text_view:
                activePinLayout.setVisibility(View.VISIBLE);
                changePinLayout.setVisibility(View.GONE);
                chargeWalletLayout.setVisibility(View.GONE);

                chargeWalletBottomLine.setVisibility(View.GONE);
                activePinBottomLine.setVisibility(View.VISIBLE);
                changePinBottomLine.setVisibility(View.GONE);
                break;
            case R.id.change_pin_text_view:
                activePinLayout.setVisibility(View.GONE);
                changePinLayout.setVisibility(View.VISIBLE);
                chargeWalletLayout.setVisibility(View.GONE);

                chargeWalletBottomLine.setVisibility(View.GONE);
                activePinBottomLine.setVisibility(View.GONE);
                changePinBottomLine.setVisibility(View.VISIBLE);
                break;
            case R.id.wallet_set_pin_button:
                // AsyncGetStatusService sets this label to active_wallet_pin when the status is
                // INACTIVE, so a match means enable. Any other label, including the layout's
                // initial text when the status call failed, takes the disable path.
                if (walletSetPinButton.getText().toString().equals(getResources().getString(R.string.active_wallet_pin))) {
                    if (walletPinEditText.getText().length() == 0) {
                        CustomToast.makeText(context, getResources().getString(R.string.no_input_wallet_pin));
                    } else {
                        Invariants.serviceType = ServiceType.WALLETENABLE;
                        AsyncEnablePinService asyncEnablePinService = new AsyncEnablePinService();
                        asyncEnablePinService.execute();
                    }
                } else {
                    if (walletPinEditText.getText().length() == 0) {
                        CustomToast.makeText(context, getResources().getString(R.string.no_input_wallet_pin));
                    } else {
                        Invariants.serviceType = ServiceType.WALLETENABLE;
                        AsyncDisablePinService asyncDisablePinService = new AsyncDisablePinService();
                        asyncDisablePinService.execute();
                    }
                }
                break;
            case R.id.wallet_charge_Button:
                if (chargeAmountEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_amount));
                } else {
                    // The amount is sent on as the typed text, and a new request object replaces
                    // any earlier one. Setting WALLETCHARGE is what later makes WalletPinResult
                    // offer to save the card.
                    Invariants.serviceType = ServiceType.WALLETCHARGE;
                    Invariants.walletChargeRequest = new WalletChargeRequest();
                    Invariants.walletChargeRequest.setAmount(chargeAmountEditText.getText().toString());
                    startActivity(new Intent(this, SelectCardActivity.class));
                }
                break;
            case R.id.wallet_change_button:
                // The new PIN is checked before the old one, so with both fields empty only the
                // new-PIN toast appears.
                if (walletNewPinEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_new_pin));
                } else if (walletOldPinEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_old_pin));
                } else {
                    Invariants.serviceType = ServiceType.WALLETCHANGEPIN;
                    Invariants.walletChargeRequest = new WalletChargeRequest();
                    Invariants.walletChargeRequest.setAmount(chargeAmountEditText.getText().toString());
                    AsyncChangePinService asyncChangePinService = new AsyncChangePinService();
                    asyncChangePinService.execute();
                }
                break;
        }

    }

    /**
     * Fetches the wallet status and balance and renders them. The views stay unchanged when the
     * call fails or the reply carries an error model.
     */
    private class AsyncGetStatusService extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            WalletGetstatusService walletGetstatusService = null;
            // If the constructor throws, the service stays null. The call below then throws, and
            // the second catch clears the response, so no earlier status is shown.
            try {
                walletGetstatusService = new WalletGetstatusService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                Invariants.walletGetStatusResponse = walletGetstatusService.getStatus();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.walletGetStatusResponse = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            hideWaiter();
            // A null response and one with an error model both leave the texts untouched, and no
            // message is shown in either case.
            if (Invariants.walletGetStatusResponse != null) {
                if (Invariants.walletGetStatusResponse.getErrorModel() == null) {
                    // Only the exact string "INACTIVE" counts as inactive; every other status is
                    // shown as active and gets the disable label. For example, "ACTIVE" shows the
                    // active status and sets the button to inactive_wallet_pin.
                    if (Invariants.walletGetStatusResponse.getStatus().equals("INACTIVE")) {
                        walletStatusTextView.setText(getResources().getString(R.string.status) + " : " + getResources().getString(R.string.inactive));
                        walletSetPinButton.setText(getResources().getString(R.string.active_wallet_pin));
                        activationWalletPin.setText(getResources().getString(R.string.active_wallet_pin));
                    } else {
                        walletStatusTextView.setText(getResources().getString(R.string.status) + " : " + getResources().getString(R.string.active));
                        walletSetPinButton.setText(getResources().getString(R.string.inactive_wallet_pin));
                        activationWalletPin.setText(getResources().getString(R.string.inactive_wallet_pin));
                    }
                    // The balance is appended as returned, followed by the rial label, giving text
                    // like "<wallet_balance> : 5000 <rial>".
                    walletBallanceTextView.setText(getResources().getString(R.string.wallet_balance) + " : " + Invariants.walletGetStatusResponse.getWalletBalance() + " " + getResources().getString(R.string.rial));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }
    }

    /**
     * Sends the typed PIN to enable it and then opens the matching result screen.
     */
    private class AsyncEnablePinService extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            WalletEnablePinService walletEnablePinService = null;
            // If the constructor throws one of the three crypto exceptions, the service stays
            // null. enablePin then throws a NullPointerException, which the catch below turns into
            // the same -10 error as a failed connection.
            try {
                walletEnablePinService = new WalletEnablePinService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                WalletEnablePinRequest walletEnablePinRequest = new WalletEnablePinRequest();
                walletEnablePinRequest.setPin(walletPinEditText.getText().toString());
                Invariants.walletPinResponse = walletEnablePinService.enablePin(walletEnablePinRequest);
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure becomes a response carrying an error model with code -10 and the
                // no-connection text. On this path onPostExecute therefore always finds a non-null
                // response and sends it to the error screen.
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
            // A reply counts as success when it has no error model, whatever its code;
            // WalletPinResult then shows the code and the message.
            if (Invariants.walletPinResponse != null) {
                if (Invariants.walletPinResponse.getErrorModel() == null) {
                    // The Handler is created on the main thread and starts the next screen 100 ms
                    // later. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // instance of the target in the task.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, WalletPinResult.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);

                } else {
                    // The error is handed over through Invariants.errorModel, which has to be set
                    // before ErrorResultActivity starts and reads it.
                    Invariants.errorModel = Invariants.walletPinResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }
    }

    /**
     * Disables the PIN with the same steps as AsyncEnablePinService, but it calls disablePin and
     * reuses WalletEnablePinRequest to carry the PIN.
     */
    private class AsyncDisablePinService extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            WalletDisablePinService walletDisablePinService = null;
            try {
                walletDisablePinService = new WalletDisablePinService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                WalletEnablePinRequest walletEnablePinRequest = new WalletEnablePinRequest();
                walletEnablePinRequest.setPin(walletPinEditText.getText().toString());
                Invariants.walletPinResponse = walletDisablePinService.disablePin(walletEnablePinRequest);
            } catch (Exception e) {
                // Same mapping as the enable task: any failure, including a null service, becomes
                // error code -10 with the no-connection text.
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
            // Routing matches the enable task: no error model opens WalletPinResult, otherwise the
            // error is passed on to ErrorResultActivity.
            if (Invariants.walletPinResponse != null) {
                if (Invariants.walletPinResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, WalletPinResult.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);

                } else {
                    Invariants.errorModel = Invariants.walletPinResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }
    }

    /**
     * Sends the old and new PIN to change the PIN, with the same failure mapping and result
     * routing as the other two PIN tasks.
     */
    private class AsyncChangePinService extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            WalletChangePasswordService walletChangePasswordService = null;
            try {
                walletChangePasswordService = new WalletChangePasswordService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                WalletChangePinRequest walletChangePinRequest = new WalletChangePinRequest();
                walletChangePinRequest.setOldPin(walletOldPinEditText.getText().toString());
                walletChangePinRequest.setNewPin(walletNewPinEditText.getText().toString());
                // A null service left by a failed constructor throws here and ends in the -10
                // no-connection response below.
                Invariants.walletPinResponse = walletChangePasswordService.changePin(walletChangePinRequest);
            } catch (Exception e) {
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
            if (Invariants.walletPinResponse != null) {
                if (Invariants.walletPinResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, WalletPinResult.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);

                } else {
                    Invariants.errorModel = Invariants.walletPinResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }
    }
}
