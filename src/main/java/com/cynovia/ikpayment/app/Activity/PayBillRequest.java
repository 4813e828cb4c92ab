/*
 * Lists charities fetched by CharityListService and turns the user's pick and an entered amount
 * into a CharityRequest. onCreate starts AsyncCharityListService. Its onPostExecute either fills
 * the list through loadCharityList or, on any error, stores the error model and opens
 * ErrorResultActivity. Tapping a row copies its name into the charity field and records
 * selectedIndex; the continue button then saves the request in Invariants.charityRequest and opens
 * SelectCardActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cynovia.ikpayment.app.Adapter.CharityAdapter;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityListResponse;
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.CharityListService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class PayBillRequest extends ParentActivity implements View.OnClickListener {

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * a builder for recycler view
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * base context
     */

    private Context context;

    /**
     * charity list
     */
    private ArrayList<Charity> charities;

    /**
     * selected item
     */
    private int selectedIndex = -1;

    /**
     * Edit views
     */
    private EditText charityListEditView, charityAmountEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.charity_request_activity_layout);

        context = this;

        // Clears any waiter first; execute below calls onPreExecute at once on this thread, which
        // shows a new one.
        hideWaiter();

        /**
         * run the async
         */
        AsyncCharityListService asyncCharityListService = new AsyncCharityListService();
        // The task starts before recyclerView is assigned. Its onPostExecute is posted back to the
        // main thread, so it runs only after onCreate returns and the view is set.
        asyncCharityListService.execute();

        /**
         * Initial Edit Text
         */
        charityListEditView = (EditText) findViewById(R.id.charity_list_edit_text);
        charityAmountEditText = (EditText) findViewById(R.id.charity_amount_edit_text);

        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);

        // true if the recycle view item is guaranteed to not change the recycle view layout size. This is for better performance.
        recyclerView.setHasFixedSize(true);

        // LinearLayoutManager implementation is responsible for measuring and placing items within the recycle view, which allows for a vertical scrolling list.
        linearLayoutManager = new LinearLayoutManager(this);

        // Setting up the adapter linear layout manager vertically.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case

                    R.id.continue_Button:

                if (selectedIndex != -1) {

                    // Nothing happens unless a row was tapped (selectedIndex is not -1) and the
                    // amount field is non-empty, and no message is shown otherwise. The amount is
                    // passed on as raw text.
                    if (charityAmountEditText.getText().length() != 0) {

                        CharityRequest charityRequest = new CharityRequest();
                        charityRequest.setCharityAmount(charityAmountEditText.getText().toString());
                        // The code is read from the list by selectedIndex, while the name is read
                        // from the text field that the row click filled.
                        charityRequest.setCharityCode(charities.get(selectedIndex).getCode());
                        charityRequest.setCharityName(charityListEditView.getText().toString());

                        // Handed to SelectCardActivity through this shared field rather than
                        // through the intent.
                        Invariants.charityRequest = charityRequest;

                        Intent intent = new Intent(context, SelectCardActivity.class);
                        startActivity(intent);

                    }

                }

                break;

        }
    }

    private class AsyncCharityListService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {

            CharityListService charityListService = null;

            try {

                // If construction throws, charityListService stays null and getList below throws,
                // so this ends in the same no-connection error as a failed request.
                charityListService = new CharityListService(context);

            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {


                Invariants.charityListResponse = charityListService.getList();

            } catch (Exception e) {
                e.printStackTrace();
                // Every failure becomes a response with error code -10 and the
                // no_connection_to_server message, which onPostExecute routes to the error screen.
                Invariants.charityListResponse = new CharityListResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.charityListResponse.setErrorModel(errorModel);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String string) {

            hideWaiter();

            // Success means a non-null response with no error model; a null response does nothing
            // at all.
            if (Invariants.charityListResponse != null && Invariants.charityListResponse.getErrorModel() == null) {

                charities = Invariants.charityListResponse.getCharityList();

                loadCharityList();

            } else if (Invariants.charityListResponse != null) {
                Invariants.errorModel = Invariants.charityListResponse.getErrorModel();
                Handler mHandler = new Handler();
                // The error screen opens 100 ms later. CLEAR_TOP means that if it is already in
                // the task, the activities above it are closed and it is brought to the front.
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

    /**
     * Builds the adapter over charities; a row click puts that charity's name in the charity field
     * and stores its position for the continue button.
     */
    private void loadCharityList() {

        CharityAdapter charityAdapter = new CharityAdapter(charities, context, new CharityAdapter.OnAdapterItemListener() {

            @Override
            public void onItemClick(int postion) {

                charityListEditView.setText(charities.get(postion).getName());
                selectedIndex = postion;
            }

        });

        recyclerView.setAdapter(charityAdapter);

        hideKeyboard();

    }

}
