/*
 * Shows the outcome of a mobile top-up from the request and response left on Invariants, then
 * returns to MainActivity and offers to save the card that was used. onCreate puts the message,
 * number, amount and track code into the views through fillFields. The return button and the back
 * key run the same branch: when the response code is 0 and the card number is not yet in the
 * database, an AskDialog asks first, and either answer returns to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, a positive one after saveCard. saveCard is also reachable from the save
 * layout and checks the database again before adding anything.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.AskDialog;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.TopupResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class TopupResultActivity extends ParentActivity implements View.OnClickListener {

    private TextView resultTextView;
    private TextView mobileNumberTextView;
    private TextView amountTextView;
    private TextView trackTextView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);

        setContentView(R.layout.top_up_result);
        context = this;

        resultTextView = (TextView) findViewById(R.id.message_text_view);
        mobileNumberTextView = (TextView) findViewById(R.id.mobile_number_text_view);
        amountTextView = (TextView) findViewById(R.id.amount_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);
        fillFields();
    }


    /**
     * Fills nothing unless both the request and the response are present, and sets each view only
     * when its value is non-null, so missing values leave the layout's own text.
     */
    private void fillFields() {
        if (Invariants.topUpResponse != null && Invariants.topUpRequest != null) {
            TopupResponse topupResponse = Invariants.topUpResponse;
            TopUpRequest topUpRequest = Invariants.topUpRequest;

            if (topupResponse.getMessage() != null)
                resultTextView.setText(topupResponse.getMessage());
            if (topUpRequest.getMobileNumber() != null)
                mobileNumberTextView.setText(getResources().getString(R.string.mobile_number) +
                        " : " + topUpRequest.getMobileNumber());

            if (topUpRequest.getChargeAmount() != null)
                amountTextView.setText(getResources().getString(R.string.charge_amount) +
                        " : " + topUpRequest.getChargeAmount());
            if (topupResponse.getTrackCode() != null)
                trackTextView.setText(getResources().getString(R.string.track_number) +
                        " : " + topupResponse.getTrackCode());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_to_main_menu:
                // Only a response code of 0 with an unsaved card waits on the dialog; every other
                // path returns to MainActivity at once.
                DataBaseHandler dataBaseHandler = new DataBaseHandler(this);

                if (Invariants.topUpRequest != null && Invariants.topUpResponse != null) {
                    if (Invariants.topUpResponse.getCode() == 0) {
                        if (!dataBaseHandler.isCardExist(Invariants.topUpRequest.getCardNumber())) {
                            AskDialog askDialog = new AskDialog(context,
                                    getResources().getString(R.string.do_you_want_to_save_card));
                            askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                                @Override
                                public void positiveAnswer() {
                                    saveCard();
                                    Intent intent = new Intent(context,
                                            MainActivity.class);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in
                                    // the task, the activities above it, this one included, are
                                    // closed.
                                    intent.addFlags
                                            (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                                @Override
                                public void negativeAnswer() {
                                    Intent intent = new Intent(context,
                                            MainActivity.class);
                                    intent.addFlags
                                            (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });

                            // show returns at once; navigation happens only from the dialog's
                            // answer callbacks.
                            askDialog.show();
                        } else {
                            Intent intent = new Intent(context,
                                    MainActivity.class);
                            intent.addFlags
                                    (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context,
                                MainActivity.class);
                        intent.addFlags
                                (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context,
                            MainActivity.class);
                    intent.addFlags
                            (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;

            // Without the request (e.g. the process was recreated) there is no card to save.
            case R.id.add_to_saved_card_layout:
                if (Invariants.topUpRequest != null)
                    saveCard();
        }
    }

    /**
     * super is never called, so back always leaves through the same save prompt and MainActivity
     * path as the return button.
     */
    @Override
    public void onBackPressed() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if (Invariants.topUpRequest != null && Invariants.topUpResponse != null) {
            if (Invariants.topUpResponse.getCode() == 0) {
                if (!dataBaseHandler.isCardExist(Invariants.topUpRequest.getCardNumber())) {
                    AskDialog askDialog = new AskDialog(context,
                            getResources().getString(R.string.do_you_want_to_save_card));
                    askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void positiveAnswer() {
                            saveCard();
                            Intent intent = new Intent(context,
                                    MainActivity.class);
                            intent.addFlags
                                    (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void negativeAnswer() {
                            Intent intent = new Intent(context,
                                    MainActivity.class);
                            intent.addFlags
                                    (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                    askDialog.show();
                } else {
                    Intent intent = new Intent(context,
                            MainActivity.class);
                    intent.addFlags
                            (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context,
                        MainActivity.class);
                intent.addFlags
                        (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context,
                    MainActivity.class);
            intent.addFlags
                    (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Requires a non-null Invariants.topUpRequest, which every caller checks first. The card is
     * stored with only its number, and the repeated existence check means a second tap shows the
     * "saved before" toast instead of adding a duplicate.
     */
    private void saveCard() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if (!dataBaseHandler.isCardExist(Invariants.topUpRequest.getCardNumber())) {
            Card card = new Card();
            card.setCardNumber(Invariants.topUpRequest.getCardNumber());
            dataBaseHandler.addCard(card);
            CustomToast.makeText(TopupResultActivity.this,
                    getResources().getString(R.string.input_card_saved));
        } else {
            CustomToast.makeText(TopupResultActivity.this,
                    getResources().getString(R.string.this_card_saved_before));
        }
    }
}
