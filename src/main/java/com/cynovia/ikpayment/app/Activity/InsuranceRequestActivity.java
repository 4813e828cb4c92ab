/*
 * Collects an insurance payment: the user picks a terminal from the insurance list or by scanning
 * a QR code, enters an amount and an optional payment id, and continues to card selection.
 * onResume reloads the list from the local database whenever the screen returns, and
 * loadCharityList binds it with a listener that records selectedTerminal; a scan result sets
 * selectedTerminal too. Continue checks that a terminal and an amount are present, stores a
 * PaymentRequest in Invariants.paymentRequest and starts SelectCardActivity.
 * AsyncInsuranceListService fetches the list from a web service instead, passing its response
 * through Invariants.terminalListResponse.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.CharityAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.RequestModel.PaymentRequest;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.InsuranceListService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class InsuranceRequestActivity extends ParentActivity implements View.OnClickListener {

    private Context context;
    private EditText terminalNameEditText, paymentAmountEditText, paymentIdEditText;
    private RecyclerView.LayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private ArrayList<Charity> terminals;
    /**
     * -1 means no list row has been picked yet; the continue button checks selectedTerminal, not
     * this index.
     */
    private int selectedIndex = -1;
    private Charity selectedTerminal = null;
    private DataBaseHandler dataBaseHandler;
    private ImageView ikLogo, insuranceLogo;
    private TextView titleTextView;
    private RelativeLayout paymentInputLayout;
    private LinearLayout listShowLinearLayout;
    private Animation animation;
    /**
     * This is the request code for the scanner. Nothing in this class assigns it, so it holds 0.
     */
    private int resultActivityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_request_activity_layout);
        context = this;

        hideWaiter();
        dataBaseHandler = new DataBaseHandler(context);
        terminalNameEditText = (EditText) findViewById(R.id.terminal_name_edit_text);
        paymentAmountEditText = (EditText) findViewById(R.id.payment_amount_edit_text);
        paymentIdEditText = (EditText) findViewById(R.id.payment_id_edit_text);
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        paymentInputLayout = (RelativeLayout) findViewById(R.id.payment_input_layout);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) linearLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ikLogo = (ImageView) findViewById(R.id.ik_logo);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        insuranceLogo = (ImageView) findViewById(R.id.insurance_logo);
        listShowLinearLayout = (LinearLayout) findViewById(R.id.list_show_linear_layout);



        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        // The loaded animation has no set start time, so it begins when the container is next
        // drawn, sliding the list in from the bottom as the screen appears.
        listShowLinearLayout.setAnimation(animation);

        // setTransitionName exists only from Lollipop on; shared-element transitions pair views
        // across activities by these names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            insuranceLogo.setTransitionName("logo");
        }

        // Tapping the terminal field hides the keyboard and the payment input panel, leaving the
        // terminal list in view; back shows the panel again.
        terminalNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                paymentInputLayout.setVisibility(View.GONE);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list reloads on every resume, not only at creation, so records added while another
        // screen was open appear on return. If the database has none, any adapter already set
        // stays.
        terminals = dataBaseHandler.getAllInsurances();
        if(terminals != null && terminals.size() != 0){
            loadCharityList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_Button:
                // Each failed check shows a message and breaks out of the switch, so no request is
                // built and no screen is started.
                if (selectedTerminal == null) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_terminal));
                    break;
                }
                if (paymentAmountEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_amount));
                    break;
                }
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setAmount(paymentAmountEditText.getText().toString());
                paymentRequest.setTerminalCode(selectedTerminal.getCode());
                paymentRequest.setTerminalName(terminalNameEditText.getText().toString());
                // An empty payment-id field leaves the id unset on the request.
                if (paymentIdEditText.getText().toString().length() > 0) {
                    paymentRequest.setPaymentID(paymentIdEditText.getText().toString());
                }
                // SelectCardActivity is started without extras, so the request reaches it only
                // through this static field.
                Invariants.paymentRequest = paymentRequest;


                startActivity(new Intent(context, SelectCardActivity.class));


                break;
            case R.id.barcode_reader_Button:
                Intent intent = new Intent(InsuranceRequestActivity.this, QRScannerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, resultActivityCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The terminal name and id come from Invariants, not from data; data only has to be
        // non-null. A fresh Charity replaces any terminal picked from the list.
        if ((requestCode == RESULT_OK || resultCode == RESULT_OK) && data != null) {
            terminalNameEditText.setText(String.valueOf(Invariants.terminalName));
            selectedTerminal = new Charity();
            selectedTerminal.setName(Invariants.terminalName);
            selectedTerminal.setCode(String.valueOf(Invariants.terminalId));
        }
    }


    private class AsyncInsuranceListService extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {

            InsuranceListService insuranceListService = null;
            try {
                insuranceListService = new InsuranceListService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // Failures from getList are caught and printed, leaving
            // Invariants.terminalListResponse holding whatever it held before.
            try {
                Invariants.terminalListResponse = insuranceListService.getList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result travels through Invariants.terminalListResponse, so this always returns
            // null and onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPreExecute() {
            // onPreExecute and onPostExecute run on the UI thread, so the waiter is shown and
            // hidden there.
            showWaiter(context);
        }

        @Override
        protected void onPostExecute(String result) {
            hideWaiter();

            // A null response does nothing beyond hiding the waiter. A response without an error
            // model supplies the list. One with an error model stores it in Invariants.errorModel
            // and opens ErrorResultActivity after 100 ms, posted through a Handler tied to the
            // main thread.
            if (Invariants.terminalListResponse != null) {
                if (Invariants.terminalListResponse.getErrorModel() == null) {
                    terminals = Invariants.terminalListResponse.getCharityList();
                    if (terminals != null && terminals.size() != 0) {
                        loadCharityList();
                    }
                } else {
                    Invariants.errorModel = Invariants.terminalListResponse.getErrorModel();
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
    }

    private void loadCharityList() {
        // Each tap copies the row's name into the terminal field, records its index and Charity,
        // and shows the input panel that tapping the field had hidden.
        CharityAdapter charityAdapter = new CharityAdapter(terminals, context, new CharityAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {
                terminalNameEditText.setText(terminals.get(postion).getName());
                selectedIndex = postion;
                selectedTerminal = terminals.get(selectedIndex);
                paymentInputLayout.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(charityAdapter);
        hideKeyboard();
    }


    @Override
    public void onBackPressed() {
        // While the input panel is hidden, back restores it instead of leaving; a second back then
        // finishes the screen normally.
        if (paymentInputLayout.getVisibility() == View.GONE) {
            paymentInputLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
