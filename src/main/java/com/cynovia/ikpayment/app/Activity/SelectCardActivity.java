/*
 * Lets the user pick a saved card or type a card number and second PIN, then runs one payment-type
 * service chosen by the shared Invariants.serviceType. That same value sets the window, layout and
 * button colors. onClick checks the fields, strips dashes from the card number, and writes it and
 * the PIN into the request object in Invariants that matches the service type. It then starts one
 * AsyncTask. Each task builds its service, calls it off the main thread, and stores the response,
 * or a no-connection error, in an Invariants field. onPostExecute then opens either the matching
 * result activity or ErrorResultActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.CardAdapter;
import com.cynovia.ikpayment.app.CustomView.CardTextWatcher;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.BalanceRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.PayMobilePhoneBillResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.BalanceResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.Charge3g4gResponseModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.PayBillResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.PaymentResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.TopupResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.BalanceService;
import com.cynovia.ikpayment.app.WebService.Services.Charge3g4gService;
import com.cynovia.ikpayment.app.WebService.Services.CharityService;
import com.cynovia.ikpayment.app.WebService.Services.PayBillService;
import com.cynovia.ikpayment.app.WebService.Services.PayMobilePhoneBillService;
import com.cynovia.ikpayment.app.WebService.Services.PaymentService;
import com.cynovia.ikpayment.app.WebService.Services.TopUpService;
import com.cynovia.ikpayment.app.WebService.Services.WalletChargeService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

/**
 * Each service request other than balance is read from a field of Invariants. That field is
 * dereferenced here without a null check, so the caller has to create the matching request before
 * this activity starts.
 */
public class SelectCardActivity extends ParentActivity implements View.OnClickListener {

    /**
     * listShowLinearLayout is looked up only in loadCardList, and only when at least one saved
     * card exists.
     */
    private LinearLayout parentLinearLayout, listShowLinearLayout;
    /**
     * cardSecondPasswordEditText holds the second PIN. It may stay empty only when the card field
     * shows the wallet entry.
     */
    private EditText cardNumberEditText, cardSecondPasswordEditText;
    private Button continueButton;
    private RecyclerView recyclerView;
    /**
     * Attached to the card number field in onCreate, and attached again whenever a saved card
     * other than the wallet is picked.
     */
    private CardTextWatcher cardTextWatcher;
    /**
     * Filled from the database by loadCardList. Adapter click positions index into this list, so
     * it has to stay the same list the current adapter was given.
     */
    private ArrayList<Card> cards;
    /**
     * Set to this activity in onCreate. The adapter, the toasts and every inner task use it, so it
     * has to be set before loadCardList runs.
     */
    private Context context;
    private RelativeLayout noCardSavedLayout, headerLayout, selectCardLayout;
    private TextView cardListTitleTextView, titleTextView;
    private ImageView ikLogo, balanceLogo;
    /**
     * Slide-in animation that loadCardList gives to either the saved-card block or the no-card
     * notice.
     */
    private Animation animation;
    /**
     * Changes only the PIN field's alignment; it does not check or change the text.
     */
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setWindowBackground reads only Invariants.serviceType and resources, so it can run
        // before setContentView. setLayout below needs the views found first.
        setWindowBackground();
        setContentView(R.layout.select_card_activity_layout);

        // The PIN field is right-aligned while empty and left-aligned once it has text. For
        // example, typing one digit switches it to LEFT, and deleting that digit switches it back
        // to RIGHT.
        textWatcher =  new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    cardSecondPasswordEditText.setGravity(Gravity.LEFT);
                else
                    cardSecondPasswordEditText.setGravity(Gravity.RIGHT);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Must come before loadCardList and before any task starts, because they all use context.
        context = this;
        cardListTitleTextView = (TextView) findViewById(R.id.card_list_title_text_view);
        cardListTitleTextView.setBackgroundColor(getResources().getColor(R.color.white));
        parentLinearLayout = (LinearLayout) findViewById(R.id.parent_linear_layout);

        cardNumberEditText = (EditText) findViewById(R.id.card_number_edit_text);
        cardSecondPasswordEditText = (EditText) findViewById(R.id.card_second_password_edit_text);
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        noCardSavedLayout = (RelativeLayout) findViewById(R.id.no_card_saved_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        selectCardLayout = (RelativeLayout) findViewById(R.id.select_card_layout);
        continueButton = (Button) findViewById(R.id.send_Button);

        // Runs only after every view it colors has been found above; calling it earlier would
        // dereference null fields.
        setLayout();

        cardSecondPasswordEditText.addTextChangedListener(textWatcher);
        // The card number field gets its own CardTextWatcher, which is bound to that field.
        cardTextWatcher = new CardTextWatcher(cardNumberEditText);
        cardNumberEditText.addTextChangedListener(cardTextWatcher);

        // The list is laid out vertically. setHasFixedSize tells the RecyclerView that item
        // changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ikLogo = (ImageView) findViewById(R.id.ik_logo);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        balanceLogo = (ImageView) findViewById(R.id.balance_logo);

        // Loaded before loadCardList is called, because loadCardList hands this object to
        // whichever layout it shows.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);

        // setTransitionName exists only from API 21, so older devices skip naming these views for
        // shared-element transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            balanceLogo.setTransitionName("logo");
        }
        hideWaiter();
        // false is passed on as the adapter's remove-state flag.
        loadCardList(false);
    }

    /**
     * Any service type not listed below, including a null serviceType, keeps the new_violet_5
     * default, because each == test simply fails. WALLETCHARGE sets the same color explicitly.
     */
    private void setWindowBackground() {

        // Default color, used when no branch below matches.
        ColorDrawable bgColor = new ColorDrawable(getResources().getColor(R.color.new_violet_5));

        if (Invariants.serviceType == ServiceType.BALANCE) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_dark_violet_6));
        } else if (Invariants.serviceType == ServiceType.TOPUP) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_light_orange_5));
        } else if (Invariants.serviceType == ServiceType.CHARITY) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_orange_5));
        } else if (Invariants.serviceType == ServiceType.PAYMENT) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_dark_orange_5));
        } else if (Invariants.serviceType == ServiceType.PAYBILL) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_light_red_5));
        } else if (Invariants.serviceType == ServiceType.INSURANCE) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_pink_6));
        } else if (Invariants.serviceType == ServiceType.WALLETCHARGE) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_violet_5));
        } else if (Invariants.serviceType == ServiceType.MOBILEBILLPAYMENT) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_dark_orange_5));
            } else if (Invariants.serviceType == ServiceType.CHARGEINTERNET) {
            bgColor = new ColorDrawable(getResources().getColor(R.color.new_light_orange_5));
        }

        // The chosen color becomes the window background, which shows behind the content layout.
        getWindow().setBackgroundDrawable(bgColor);
    }

    /**
     * Gives the three main layouts one color and the continue button one drawable, chosen by
     * service type. There is no else branch, so an unlisted or null type keeps the colors from the
     * XML layout.
     */
    private void setLayout() {
        if (Invariants.serviceType == ServiceType.BALANCE) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_dark_violet_6));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.new_dark_violet_6));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.new_dark_violet_6));
            // setBackgroundDrawable and getDrawable(int) are the older API forms; they take the
            // resource drawable as it is.
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_button));
        } else if (Invariants.serviceType == ServiceType.TOPUP) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.light_green_2));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.light_green_2));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.light_green_2));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_button));
        } else if (Invariants.serviceType == ServiceType.CHARITY) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_green_6));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.new_green_6));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.new_green_6));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.violet_button));
        } else if (Invariants.serviceType == ServiceType.PAYMENT) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_dark_blue_5));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.new_dark_blue_5));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.new_dark_blue_5));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_yellow_button));
        } else if (Invariants.serviceType == ServiceType.PAYBILL) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_light_blue_6));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.new_light_blue_6));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.new_light_blue_6));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_yellow_button));
        } else if (Invariants.serviceType == ServiceType.INSURANCE) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_light_pink_5));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.new_light_pink_5));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.new_light_pink_5));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_yellow_button));
        } else if (Invariants.serviceType == ServiceType.WALLETCHARGE) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.grey9));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.grey9));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.grey9));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_button));
        } else if (Invariants.serviceType == ServiceType.MOBILEBILLPAYMENT) {
            // MOBILEBILLPAYMENT shares PAYBILL's colors, and CHARGEINTERNET below shares TOPUP's.
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_light_blue_6));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.new_light_blue_6));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.new_light_blue_6));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_yellow_button));
        } else if (Invariants.serviceType == ServiceType.CHARGEINTERNET) {
            parentLinearLayout.setBackgroundColor(getResources().getColor(R.color.light_green_2));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.light_green_2));
            selectCardLayout.setBackgroundColor(getResources().getColor(R.color.light_green_2));
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_button));
        }

    }

    /**
     * Reads every saved card, shows either the list block or the empty notice with the slide
     * animation, and installs a new CardAdapter. The adapter's click listener copies the chosen
     * card into the input fields.
     */
    private void loadCardList(boolean isRemoveState) {

        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        cards = new ArrayList<>();

        // cards is replaced by the database result. The size check below dereferences it at once,
        // so getAllSavedCards has to return a list, even an empty one.
        cards = dataBaseHandler.getAllSavedCards();

        // With zero cards only the no-card notice is shown and animated. With one or more, the
        // notice is hidden and the saved-card block gets the animation.
        if (cards.size() > 0) {
            noCardSavedLayout.setVisibility(View.GONE);
            listShowLinearLayout = (LinearLayout) findViewById(R.id.card_saved_layout);
            listShowLinearLayout.setAnimation(animation);
        } else {
            noCardSavedLayout.setVisibility(View.VISIBLE);
            noCardSavedLayout.setAnimation(animation);
        }

        // The listener reads cards by position. This works because cards is the very list the
        // adapter is built from here.
        CardAdapter cardAdapter = new CardAdapter(cards, context, new CardAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int position) {
                // A saved entry whose card number equals Invariants.wallet_name is the wallet. The
                // field then shows Invariants.fa_wallet_name instead, and onClick compares against
                // that text.
                if (cards.get(position).getCardNumber().equals(Invariants.wallet_name)) {

                    // Putting fa_wallet_name in the field is what lets onClick skip both PIN
                    // checks for the wallet.
                    cardNumberEditText.setText(Invariants.fa_wallet_name);

                    // BALANCE and WALLETCHARGE cannot use the wallet entry, so they only show a
                    // notice. The wallet text stays in the field, and onClick rejects it again for
                    // both.
                    if (Invariants.serviceType == ServiceType.BALANCE) {
                        CustomToast.makeText(context, getResources().getString(R.string.please_go_wallet_section));
                    }
                    if (Invariants.serviceType == ServiceType.WALLETCHARGE) {
                        CustomToast.makeText(context, getResources().getString(R.string.no_charge_again_wallet));
                    }

                } else {
                    cardSecondPasswordEditText.addTextChangedListener(textWatcher);
                    cardNumberEditText.addTextChangedListener(cardTextWatcher);
                    // An ordinary card fills the number field with the stored card number. The
                    // number then passes through cardTextWatcher.
                    cardNumberEditText.setText(cards.get(position).getCardNumber());
                }
                // Runs on every pick, wallet or not, so a PIN typed for one card never carries
                // over to another.
                cardSecondPasswordEditText.setText("");
            }
        }, isRemoveState);
        // Each call builds a fresh adapter and replaces the old one on the RecyclerView.
        recyclerView.setAdapter(cardAdapter);

    }

    @Override
    public void onClick(View view) {

        // Only the send button is handled; clicks on any other view are ignored.
        switch (view.getId()) {
            case R.id.send_Button:
                // The checks run in order: empty card number, then empty PIN, then a PIN shorter
                // than 5 characters. Only the first failing check shows a toast, and nothing is
                // sent.
                if (cardNumberEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_card_number));
                } else if (cardSecondPasswordEditText.getText().length() == 0 &&
                        !(cardNumberEditText.getText().toString().equals(Invariants.fa_wallet_name))) {

                    // The two PIN checks are skipped when the card field holds fa_wallet_name, so
                    // the wallet entry can pass with an empty PIN.
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_second_password));
                } else if (cardSecondPasswordEditText.getText().length() < 5 &&
                        !(cardNumberEditText.getText().toString().equals(Invariants.fa_wallet_name))) {

                    // Needs at least 5 characters. For example, "1234" has length 4 and gets this
                    // toast, while "12345" passes to dispatch.
                    CustomToast.makeText(context, getResources().getString(R.string.length_second_password_error));
                } else {

                    // The keyboard is hidden before dispatch for every service type, even when a
                    // wallet check below then stops the request.
                    hideKeyboard();

                    // The request goes to the branch that matches Invariants.serviceType. A type
                    // with no branch does nothing after the keyboard is hidden.
                    if (Invariants.serviceType == ServiceType.BALANCE) {
                        // The balance service cannot query the wallet entry, so it shows the toast
                        // again and runs no task.
                        if (String.valueOf(cardNumberEditText.getText()).equals(Invariants.fa_wallet_name)) {
                            CustomToast.makeText(context, getResources().getString(R.string.please_go_wallet_section));
                        } else {
                            // Dashes are removed from the card number, so "1234-5678" is sent as
                            // "12345678". The card number and PIN reach the task through
                            // BalanceParams rather than a shared request.
                            BalanceParams balanceParams = new BalanceParams(String.valueOf(cardNumberEditText.getText()).replaceAll("-", ""), String.valueOf(cardSecondPasswordEditText.getText()));
                            BalanceRequest balanceRequest = new BalanceRequest();
                            balanceRequest.setCardNumber(String.valueOf(cardNumberEditText.getText()).replaceAll("-", ""));
                            // Only the stripped card number is kept in shared state for balance;
                            // the PIN stays in the task parameters.
                            Invariants.balanceRequest = balanceRequest;

                            AsyncBalanceService asyncBalanceService = new AsyncBalanceService();
                            asyncBalanceService.execute(balanceParams);
                        }
                    } else if (Invariants.serviceType == ServiceType.TOPUP) {
                        // The top-up request is filled in place with the stripped card number and
                        // the PIN. The task then sends this same shared object.
                        Invariants.topUpRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        Invariants.topUpRequest.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));

                        AsyncTopUpService asyncTopUpService = new AsyncTopUpService();
                        asyncTopUpService.execute();
                    } else if (Invariants.serviceType == ServiceType.CHARITY) {
                        // Charity fills the shared charity request the same way and sends it
                        // through AsyncCharityService.
                        Invariants.charityRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        Invariants.charityRequest.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));

                        AsyncCharityService asyncCharityService = new AsyncCharityService();
                        asyncCharityService.execute();
                    } else if (Invariants.serviceType == ServiceType.PAYMENT) {
                        Invariants.paymentRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        Invariants.paymentRequest.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));

                        AsyncPaymentService asyncPaymentService = new AsyncPaymentService();
                        asyncPaymentService.execute();
                    } else if (Invariants.serviceType == ServiceType.PAYBILL) {
                        // PAYBILL replaces the shared charity request with a new one that holds
                        // only the card number. Any earlier charity fields are dropped.
                        Invariants.charityRequest = new CharityRequest();
                        Invariants.payBillRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        Invariants.payBillRequest.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));
                        // Runs after the bill request's card number is set on the line above, so
                        // it copies the already stripped number.
                        Invariants.charityRequest.setCardNumber(Invariants.payBillRequest.getCardNumber());

                        AsyncPayBillService asyncPayBillService = new AsyncPayBillService();
                        asyncPayBillService.execute();
                    } else if (Invariants.serviceType == ServiceType.INSURANCE) {
                        // INSURANCE fills paymentRequest and runs AsyncPaymentService, just as
                        // PAYMENT does. Its success screen is therefore PaymentResultActivity too.
                        Invariants.paymentRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        Invariants.paymentRequest.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));

                        AsyncPaymentService asyncPaymentService = new AsyncPaymentService();
                        asyncPaymentService.execute();
                    } else if (Invariants.serviceType == ServiceType.WALLETCHARGE) {
                        // A wallet charge cannot use the wallet itself as its source, so the
                        // wallet entry gets a toast and runs no task.
                        if (String.valueOf(cardNumberEditText.getText()).equals(Invariants.fa_wallet_name)) {
                            CustomToast.makeText(context, getResources().getString(R.string.no_charge_again_wallet));
                        } else {
                            Invariants.walletChargeRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                            Invariants.walletChargeRequest.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));

                            AsyncWalletChargeService asyncWalletChargeService = new AsyncWalletChargeService();
                            asyncWalletChargeService.execute();
                        }
                    } else if (Invariants.serviceType == ServiceType.MOBILEBILLPAYMENT) {
                        Invariants.payMobilePhoneBillRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        // The mobile bill request's PIN setter is setPIN2, not setPin2 as in the
                        // other requests.
                        Invariants.payMobilePhoneBillRequest.setPIN2(String.valueOf(cardSecondPasswordEditText.getText()));

                        // Reads RegistrationCode from the private PutSharedPrePreference store
                        // into Invariants before the task runs. It is null when the key was never
                        // saved.
                        SharedPreferences prefs = getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
                        Invariants.registrationCode = prefs.getString("RegistrationCode", null);

                        AsyncPayMobilePhoneBill asyncPayMobilePhoneBill = new AsyncPayMobilePhoneBill();
                        asyncPayMobilePhoneBill.execute();
                    } else if (Invariants.serviceType == ServiceType.CHARGEINTERNET){
                        // The internet charge fills the shared charge3g4gRequestModel and then
                        // runs AsyncCharge3g4g.
                        Invariants.charge3g4gRequestModel.setCardNumber(cardNumberEditText.getText().toString().replaceAll("-", ""));
                        Invariants.charge3g4gRequestModel.setPin2(String.valueOf(cardSecondPasswordEditText.getText()));

                        AsyncCharge3g4g asyncCharge3g4g=new AsyncCharge3g4g();
                        asyncCharge3g4g.execute();
                    }
                }

                break;
        }
    }

    /**
     * The error a task stores when its service cannot be made or its call throws: code -10 and
     * the no-connection message, as the services give for a failed call.
     */
    private ErrorModel noConnectionError() {
        // Code -10 and the no_connection_to_server string are what every task stores when its
        // service cannot be built or its call throws.
        ErrorModel errorModel = new ErrorModel();
        errorModel.setCode(-10);
        errorModel.setMessage(context.getString(R.string.no_connection_to_server));
        return errorModel;
    }

    /**
     * Carries the stripped card number and the PIN from onClick to AsyncBalanceService. Balance is
     * the only task that takes parameters; the others read their request from Invariants.
     */
    private static class BalanceParams {
        public String cardNumber;
        public String pin2;

        public BalanceParams(String cardNumber, String pin2) {
            this.cardNumber = cardNumber;
            this.pin2 = pin2;
        }
    }


    /**
     * Runs a balance query for balanceParams[0]. It stores the answer in
     * Invariants.balanceResponse and opens BalanceResultActivity or ErrorResultActivity.
     */
    private class AsyncBalanceService extends AsyncTask<BalanceParams, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the waiter shows for the whole
            // call.
            showWaiter(context);
        }

        @Override
        protected String doInBackground(BalanceParams... balanceParams) {
            // A crypto exception in the constructor is only logged and balanceService stays null.
            // The getBalance call below then throws, and its catch stores the no-connection error.
            BalanceService balanceService = null;
            try {
                balanceService = new BalanceService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            // If the call throws, Invariants.balanceResponse gets the no-connection error, as the
            // service gives for a failed call.
            try {
                Invariants.balanceResponse = balanceService.getBalance(balanceParams[0].cardNumber, balanceParams[0].pin2);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.balanceResponse = new BalanceResponse();
                Invariants.balanceResponse.setErrorModel(noConnectionError());
            }
            // Returns only null. onPostExecute treats null as the signal to handle the stored
            // response.
            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            // doInBackground returns only null, so this branch runs each time the task completes.
            if (s == null) {
                hideWaiter();

                // A null error model means success. Any error model, including the no-connection
                // one set in doInBackground, leads to the error screen.
                if (Invariants.balanceResponse.getErrorModel() == null) {
                    // The Handler is created on the UI thread in onPostExecute, so the runnable
                    // starts the next activity on that thread about 100 ms later.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, BalanceResultActivity.class);
                            // If BalanceResultActivity is already in this task,
                            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above it instead of
                            // stacking a new copy.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                } else {
                    // The error is copied into the shared Invariants.errorModel before
                    // ErrorResultActivity starts.
                    Invariants.errorModel = Invariants.balanceResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                }
            }
            cancel(true);
        }
    }

    /**
     * Sends Invariants.paymentRequest for both PAYMENT and INSURANCE. Success opens
     * PaymentResultActivity.
     */
    private class AsyncPaymentService extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // As in the balance task, a constructor failure leaves this null, so the pay call
            // throws and the catch stores the no-connection error.
            PaymentService paymentService = null;
            try {
                paymentService = new PaymentService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // The response replaces whatever Invariants.paymentResponse held before. On an
                // exception, a new response with only the error model takes its place.
                Invariants.paymentResponse = paymentService.pay(Invariants.paymentRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.paymentResponse = new PaymentResponse();
                Invariants.paymentResponse.setErrorModel(noConnectionError());
            }
            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                hideWaiter();

                // Same routing as balance: a null error model opens the payment result 100 ms
                // later, and anything else goes to the error screen.
                if (Invariants.paymentResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, PaymentResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                } else {
                    Invariants.errorModel = Invariants.paymentResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Sends the shared top-up request and routes to TopupResultActivity or ErrorResultActivity,
     * following the same pattern as AsyncBalanceService.
     */
    private class AsyncTopUpService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            TopUpService topUpService = null;
            try {
                topUpService = new TopUpService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // buyCharge gets the request object that onClick filled in place. An exception
                // replaces the response with the no-connection error.
                Invariants.topUpResponse = topUpService.buyCharge(Invariants.topUpRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.topUpResponse = new TopupResponse();
                Invariants.topUpResponse.setErrorModel(noConnectionError());
            }
            return null;
        }
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                hideWaiter();

                // A null error model means success. The top-up result screen then opens 100 ms
                // later with FLAG_ACTIVITY_CLEAR_TOP.
                if (Invariants.topUpResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, TopupResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                } else {
                    Invariants.errorModel = Invariants.topUpResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Sends the shared charity request and routes to CharityResultActivity or ErrorResultActivity.
     */
    private class AsyncCharityService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            CharityService charityService = null;
            try {
                charityService = new CharityService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // payCharity gets the request that onClick filled in place. A failed build or a
                // failed call ends as the no-connection error.
                Invariants.charityResponse = charityService.payCharity(Invariants.charityRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.charityResponse = new CharityResponse();
                Invariants.charityResponse.setErrorModel(noConnectionError());
            }
            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                hideWaiter();

                if (Invariants.charityResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, CharityResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                } else {
                    Invariants.errorModel = Invariants.charityResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Sends the shared bill request and routes to PayBillResultActivity or ErrorResultActivity.
     * The charity request that onClick filled for PAYBILL is not read here.
     */
    private class AsyncPayBillService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            PayBillService payBillService = null;
            try {
                payBillService = new PayBillService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // pay gets Invariants.payBillRequest. An exception replaces payBillResponse with a
                // fresh object that holds only the no-connection error.
                Invariants.payBillResponse = payBillService.pay(Invariants.payBillRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.payBillResponse = new PayBillResponse();
                Invariants.payBillResponse.setErrorModel(noConnectionError());
            }
            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                hideWaiter();

                if (Invariants.payBillResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, PayBillResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                } else {
                    Invariants.errorModel = Invariants.payBillResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Charges the wallet from the card in Invariants.walletChargeRequest. Success opens
     * WalletPinResult.
     */
    private class AsyncWalletChargeService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            WalletChargeService walletChargeService = null;
            try {
                walletChargeService = new WalletChargeService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // The answer is stored as a WalletPinResponse. A failure replaces it with one that
                // holds only the no-connection error.
                Invariants.walletPinResponse = walletChargeService.charge(Invariants.walletChargeRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.walletPinResponse = new WalletPinResponse();
                Invariants.walletPinResponse.setErrorModel(noConnectionError());
            }
            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                hideWaiter();

                if (Invariants.walletPinResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, WalletPinResult.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                } else {
                    Invariants.errorModel = Invariants.walletPinResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Pays a mobile bill, but routes differently from the tasks above. It checks for a null
     * response and the response code as well as the error model, and it starts the next screen at
     * once after finishAffinity instead of after a delay.
     */
    private class AsyncPayMobilePhoneBill extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... v) {
            PayMobilePhoneBillService payMobilePhoneBillService = null;
            try {
                payMobilePhoneBillService = new PayMobilePhoneBillService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // payMobileBill takes no arguments; the request and registration code were placed
                // in Invariants by onClick beforehand.
                Invariants.payMobilePhoneBillResponse = payMobilePhoneBillService.payMobileBill();

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.payMobilePhoneBillResponse = new PayMobilePhoneBillResponse();
                Invariants.payMobilePhoneBillResponse.setErrorModel(noConnectionError());
            }
            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String response) {
            // The waiter is hidden whatever the outcome, and the return value of doInBackground is
            // not looked at.
            hideWaiter();
            // A null response gets an empty ErrorModel with no message and goes to the error
            // screen.
            if (Invariants.payMobilePhoneBillResponse != null) {

                if (Invariants.payMobilePhoneBillResponse.getErrorModel() == null) {

                    // Success needs both a null error model and a code whose text form is "0". For
                    // example, code 0 opens the result screen, while code 12 opens the error
                    // screen with the response description as its message.
                    if (!String.valueOf(Invariants.payMobilePhoneBillResponse.getCode())
                            .equals(String.valueOf(0))) {
                        Invariants.errorModel = new ErrorModel();
                        Invariants.errorModel.setMessage(Invariants.payMobilePhoneBillResponse.getDescription());

                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity, so Back from the next screen does not return
                        // here.
                        finishAffinity();
                        startActivity(new Intent(context, ErrorResultActivity.class));
                    } else {
                        finishAffinity();
                        startActivity(new Intent(context, PayMobilePhoneBillResultActivity.class));
                    }

                } else {
                    // An error model set by the service, or the no-connection one from the catch,
                    // is passed on as it is.
                    Invariants.errorModel = Invariants.payMobilePhoneBillResponse.getErrorModel();

                    finishAffinity();
                    startActivity(new Intent(context, ErrorResultActivity.class));
                }
            } else {
                Invariants.errorModel = new ErrorModel();

                finishAffinity();
                startActivity(new Intent(context, ErrorResultActivity.class));
            }
        }
    }
    /**
     * Charges an internet package from the shared charge3g4gRequestModel. Its routing matches
     * AsyncPayMobilePhoneBill: null check, error model, then the response code.
     */
    private class AsyncCharge3g4g extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... v) {
            // A constructor failure leaves this null. The Charge3g4g call then throws inside the
            // try below, and the error lands on the fresh instance.
            Charge3g4gService charge3g4gService = null;
            try {
                charge3g4gService = new Charge3g4gService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                // If the service call throws, the field keeps this fresh instance instead of a
                // response from an earlier run, and the catch gives it the error.
                Invariants.charge3g4gResponseModel=new Charge3g4gResponseModel();
                Invariants.charge3g4gResponseModel = charge3g4gService.Charge3g4g();

            } catch (Exception e) {
                e.printStackTrace();
                // Runs on the instance assigned just before the call, because the failed call
                // never replaced the field.
                Invariants.charge3g4gResponseModel.setErrorModel(noConnectionError());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            hideWaiter();
            // The field is null only if Charge3g4g returned null. An empty ErrorModel then sends
            // the user to the error screen.
            if (Invariants.charge3g4gResponseModel != null) {
                if (Invariants.charge3g4gResponseModel.getErrorModel() == null) {

                    // The response code is compared as text with "0". Code 0 opens
                    // Charge3g4gResultActivity, and any other code shows the response description
                    // as the error message.
                    if (!String.valueOf(Invariants.charge3g4gResponseModel.getCode())
                            .equals(String.valueOf(0))) {

                        Invariants.errorModel = new ErrorModel();
                        Invariants.errorModel.setMessage(Invariants.charge3g4gResponseModel.getDescription());
                        // As in the mobile bill task, the affinity stack is finished before the
                        // next screen starts, so Back does not return to card selection.
                        finishAffinity();
                        startActivity(new Intent(context, ErrorResultActivity.class));
                    } else {
                        finishAffinity();
                        startActivity(new Intent(context, Charge3g4gResultActivity.class));
                    }

                } else {
                    // An error model from the service, or the no-connection one from the catch, is
                    // passed to the error screen as it is.
                    Invariants.errorModel = Invariants.charge3g4gResponseModel.getErrorModel();
                    finishAffinity();
                    startActivity(new Intent(context, ErrorResultActivity.class));
                }
            } else {
                Invariants.errorModel = new ErrorModel();
                finishAffinity();
                startActivity(new Intent(context, ErrorResultActivity.class));
            }
        }
    }

}
