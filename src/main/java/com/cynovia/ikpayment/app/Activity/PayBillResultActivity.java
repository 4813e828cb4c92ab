/*
 * Shows the outcome of a bill payment from the request and response held in the static Invariants
 * fields, and offers to store the paying card when the user leaves. onCreate binds the views and
 * calls fillFields, which writes the message, bill type, amount and track code into text views and
 * skips any value that is null. The return-to-menu click and the back key run the same decision.
 * When both globals are set, the response code is 0 and the card number is not yet in the local
 * database, an AskDialog asks whether to save the card; every other path goes straight to
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and so do both dialog answers. saveCard reads the
 * card number from Invariants.payBillRequest, so that field must be set whenever it runs.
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
import com.cynovia.ikpayment.app.Model.RequestModel.PayBillRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.PayBillResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class PayBillResultActivity extends ParentActivity implements View.OnClickListener {

    private Context context;
    private TextView resultTextView, amountTextView, billTypeTextView, trackTextView;
    /**
     * Assigned only in fillFields and read by setType, so setType relies on fillFields having set
     * it first.
     */
    private PayBillRequest payBillRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.pay_bill_result_layout);
        context = this;
        resultTextView = (TextView) findViewById(R.id.message_text_view);
        billTypeTextView = (TextView) findViewById(R.id.bill_type_text_view);
        amountTextView = (TextView) findViewById(R.id.amount_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);
        // Runs after all four views are looked up, because it writes into each of them.
        fillFields();
    }

    private void fillFields() {
        // Both globals must be set; if either is null, all four views keep their layout text.
        if (Invariants.payBillRequest != null && Invariants.payBillResponse != null) {
            PayBillResponse payBillResponse = Invariants.payBillResponse;
            payBillRequest = Invariants.payBillRequest;
            if (payBillResponse.getMessage() != null)
                resultTextView.setText(payBillResponse.getMessage());
            // setType is reached only with a non-null bill type, so its parse never sees null.
            if (payBillRequest.getBillType() != null){
                setType();
            }
            if (payBillRequest.getBillAmount() != null){
                // The value is appended to the localized label as "label : value"; for example, an
                // amount of "50000" shows as the bill_amount string, then " : 50000".
                amountTextView.setText(getResources().getString(R.string.bill_amount) + " : " + payBillRequest.getBillAmount());
            }
            if (payBillResponse.getTrackCode() != null)
                trackTextView.setText(getResources().getString(R.string.track_number) + " : " + payBillResponse.getTrackCode());
        }
    }

    /**
     * Parses the bill type string as an int and picks the matching label: 1 to 6 give bill1 to
     * bill6, 9 gives bill7, and any other number, such as 7 or 0, falls back to bill1. A type that
     * is not a decimal integer makes Integer.parseInt throw NumberFormatException, which is not
     * caught here.
     */
    private void setType(){
        switch (Integer.parseInt(payBillRequest.getBillType())){
            case 1: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill1)); break;
            case 2: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill2)); break;
            case 3: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill3)); break;
            case 4: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill4)); break;
            case 5: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill5)); break;
            case 6: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill6)); break;
            case 9: billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill7)); break;
            default:billTypeTextView.setText(getResources().getString(R.string.bill_type) + " : " + getResources().getString(R.string.bill1));break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than the two cases below do nothing.
        switch (v.getId()) {
            case R.id.add_to_saved_card_layout:
                // Saves at once, without the response-code check that the return path applies.
                saveCard();
                break;
            case R.id.return_to_main_menu:
                DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
                if (Invariants.payBillRequest != null && Invariants.payBillResponse != null) {
                    // Only a response code of 0 leads to the save prompt; any other code goes
                    // straight back to the menu.
                    if (Invariants.payBillResponse.getCode() == 0) {
                        // The prompt is skipped when this card number is already stored.
                        if (!dataBaseHandler.isCardExist(Invariants.payBillRequest.getCardNumber())) {
                            AskDialog askDialog = new AskDialog(context, getResources().getString(R.string.do_you_want_to_save_card));
                            askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                                @Override
                                public void positiveAnswer() {
                                    // The card is saved before navigating. saveCard checks the
                                    // database again, so a card stored in the meantime gets the
                                    // saved-before toast instead of a duplicate row.
                                    saveCard();
                                    Intent i = new Intent(context, MainActivity.class);
                                    // If MainActivity is already in the back stack, the activities
                                    // above it, this one included, are removed instead of a new
                                    // copy being stacked on top.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }

                                @Override
                                public void negativeAnswer() {
                                    Intent i = new Intent(context, MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            });
                            // Navigation happens only inside the listener callbacks; this method
                            // returns as soon as the dialog is shown.
                            askDialog.show();

                        } else {
                            Intent i = new Intent(context, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(context, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(context, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                break;


            default:
                break;
        }
    }

    /**
     * super.onBackPressed is never called, so the back key does not finish this activity by
     * itself; it repeats the return-to-menu decision from onClick.
     */
    @Override
    public void onBackPressed() {

        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if (Invariants.payBillRequest != null && Invariants.payBillResponse != null) {
            if (Invariants.payBillResponse.getCode() == 0) {
                if (!dataBaseHandler.isCardExist(Invariants.payBillRequest.getCardNumber())) {
                    AskDialog askDialog = new AskDialog(context, getResources().getString(R.string.do_you_want_to_save_card));
                    askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void positiveAnswer() {
                            saveCard();
                            Intent i = new Intent(context, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                        @Override
                        public void negativeAnswer() {
                            Intent i = new Intent(context, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
                    askDialog.show();
                } else {
                    Intent i = new Intent(context, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            } else {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Builds a Card with only its number set and stores it when the number is not yet in the
     * database; otherwise it shows the saved-before toast. Invariants.payBillRequest is
     * dereferenced without a null check.
     */
    private void saveCard() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if (!dataBaseHandler.isCardExist(Invariants.payBillRequest.getCardNumber())) {
            Card card = new Card();
            card.setCardNumber(Invariants.payBillRequest.getCardNumber());
            dataBaseHandler.addCard(card);
            CustomToast.makeText(this, getResources().getString(R.string.input_card_saved));
        } else {
            CustomToast.makeText(this, getResources().getString(R.string.this_card_saved_before));
        }
    }
}
