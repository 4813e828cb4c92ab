/*
 * Collects a merchant payment. The user picks a terminal from the stored list or by scanning a QR
 * code, enters an amount and an optional payment id, and continues to card selection. onResume
 * reloads the terminals from the database, and when any exist loadCharityList installs an adapter
 * whose item click fills the terminal name, sets selectedTerminal and shows the input panel. A
 * scan returns through onActivityResult, which builds the selected terminal from
 * Invariants.terminalName and Invariants.terminalId. Continue checks that a terminal is chosen and
 * an amount entered, then stores a PaymentRequest in Invariants.paymentRequest and opens
 * SelectCardActivity.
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
import com.cynovia.ikpayment.app.WebService.Services.TerminalListService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class PaymentRequestActivity extends ParentActivity implements View.OnClickListener {


    private EditText terminalNameEditText, paymentAmountEditText, paymentIdEditText;
    private Context context;
    private DataBaseHandler dataBaseHandler;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Charity> terminals;
    /**
     * -1 means no list item is chosen; only list clicks set it, and a scan result leaves it
     * unchanged.
     */
    private int selectedIndex = -1;
    /**
     * Stays null until a list click or a scan result sets it; continue refuses to proceed while it
     * is null.
     */
    private Charity selectedTerminal = null;
    /**
     * Request code passed to the scanner; it keeps Java's default of 0 here.
     */
    private int resultActivityCode;
    private LinearLayout listShowLinearLayout;
    private Animation animation;
    private ImageView ikLogo;
    private TextView titleTextView;
    private RelativeLayout paymentInputLayout;
    private ImageView payLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_request_layout);
        context = PaymentRequestActivity.this;
        dataBaseHandler = new DataBaseHandler(context);

        hideWaiter();

        terminalNameEditText = (EditText) findViewById(R.id.terminal_name_edit_text);
        paymentAmountEditText = (EditText) findViewById(R.id.payment_amount_edit_text);
        paymentIdEditText = (EditText) findViewById(R.id.payment_id_edit_text);
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        paymentInputLayout = (RelativeLayout) findViewById(R.id.payment_input_layout);
        // The RecyclerView's own size is treated as independent of adapter content, which saves
        // layout passes when items change.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(PaymentRequestActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ikLogo = (ImageView) findViewById(R.id.ik_logo);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        payLogo = (ImageView) findViewById(R.id.pay_logo);

        listShowLinearLayout = (LinearLayout) findViewById(R.id.list_show_linear_layout);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        listShowLinearLayout.setAnimation(animation);
        // setTransitionName exists only from API 21 (Lollipop), so older devices skip naming these
        // views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            payLogo.setTransitionName("logo");
        }

        // Tapping the terminal field hides the keyboard and the amount panel so the list can be
        // seen; choosing an item shows the panel again.
        terminalNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                paymentInputLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume, so terminals added while away appear. A null or empty result
        // leaves any previously set adapter in place.
        terminals = dataBaseHandler.getAllTerminals();
        if (terminals != null && terminals.size() != 0) {
            loadCharityList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.barcode_reader_Button:
                Intent scannerIntent = new Intent(this, QRScannerActivity.class);
                scannerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(scannerIntent, resultActivityCode);
                break;

            case R.id.continue_Button:
                // Each failed check shows a toast and breaks out early, so no request is built.
                if (selectedTerminal == null) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_terminal));
                    break;
                }
                // Only emptiness is checked; the amount is passed on exactly as typed.
                if (paymentAmountEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_amount));
                    break;
                }
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setAmount(paymentAmountEditText.getText().toString());
                paymentRequest.setTerminalCode(selectedTerminal.getCode());
                paymentRequest.setTerminalName(terminalNameEditText.getText().toString());
                // The payment id is set only when non-empty; otherwise the request keeps its
                // default value.
                if (paymentIdEditText.getText().toString().length() > 0) {
                    paymentRequest.setPaymentID(paymentIdEditText.getText().toString());
                }
                Invariants.paymentRequest = paymentRequest;
                startActivity(new Intent(context, SelectCardActivity.class));
                break;


            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepted when data is non-null and either code equals RESULT_OK; the terminal details
        // are read from Invariants, not from the returned intent.
        if ((requestCode == RESULT_OK || resultCode == RESULT_OK) && data != null) {
            terminalNameEditText.setText(String.valueOf(Invariants.terminalName));
            selectedTerminal = new Charity();
            selectedTerminal.setName(Invariants.terminalName);
            // Charity stores its code as a string, so the terminal id goes through String.valueOf.
            selectedTerminal.setCode(String.valueOf(Invariants.terminalId));
        }
    }

    /**
     * Builds a new adapter on each call. The click listener indexes the list this adapter shows,
     * even after a resume has put another list, or none, in the terminals field.
     */
    private void loadCharityList() {
        if (terminals != null) {
            final ArrayList<Charity> shownTerminals = terminals;
            CharityAdapter charityAdapter = new CharityAdapter(terminals, context, new CharityAdapter.OnAdapterItemListener() {
                public void onItemClick(int postion) {
                    terminalNameEditText.setText(shownTerminals.get(postion).getName());
                    selectedIndex = postion;
                    selectedTerminal = shownTerminals.get(selectedIndex);
                    // Brings back the input panel that a tap on the terminal field hid.
                    paymentInputLayout.setVisibility(View.VISIBLE);
                }
            });
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setAdapter(charityAdapter);
        }
        // Runs even when terminals is null and no adapter is set.
        hideKeyboard();
    }

    /**
     * Fetches the terminal list from the web service. onPreExecute and onPostExecute run on the UI
     * thread around the background fetch, so the waiter and the list are updated there.
     */
    private class AsyncTerminalListService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }


        @Override
        protected String doInBackground(Void... params) {
            TerminalListService terminalListService = null;
            // The three crypto exceptions from the constructor are printed and swallowed, leaving
            // terminalListService null. The getList call then throws a NullPointerException, which
            // the generic catch below absorbs.
            try {
                terminalListService = new TerminalListService(context);
            } catch (NoSuchPaddingException e1) {
                e1.printStackTrace();
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (InvalidKeyException e1) {
                e1.printStackTrace();
            }
            try {
                // The result goes into a shared static field that onPostExecute reads; if getList
                // throws, the field keeps whatever value it held before.
                Invariants.terminalListResponse = terminalListService.getList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            hideWaiter();

            // A null response does nothing beyond hiding the waiter.
            if (Invariants.terminalListResponse != null) {
                if (Invariants.terminalListResponse.getErrorModel() == null) {
                    terminals = Invariants.terminalListResponse.getCharityList();
                    if (terminals != null && terminals.size() != 0) {
                        // Only a non-empty list replaces the adapter; an empty one leaves the
                        // current list showing.
                        loadCharityList();
                    }
                } else {
                    // The error model is put in Invariants.errorModel before ErrorResultActivity
                    // is started.
                    Invariants.errorModel = Invariants.terminalListResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    // The error screen is started 100 ms later from a Handler bound to the main
                    // thread's looper.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(context, ErrorResultActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 100L);
                }
            }
        }

    }



    @Override
    public void onBackPressed() {
        // The first back press restores the hidden input panel; the activity is left only when the
        // panel is already visible.
        if (paymentInputLayout.getVisibility()==View.GONE)
        {
            paymentInputLayout.setVisibility(View.VISIBLE);
        }else {
            super.onBackPressed();
        }
    }
}
