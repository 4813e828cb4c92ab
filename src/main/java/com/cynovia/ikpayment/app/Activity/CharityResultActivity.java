/*
 * Shows the charity payment receipt from Invariants.charityRequest and Invariants.charityResponse,
 * and sends the user back to MainActivity, offering to save the paying card on the way. fillFields
 * writes a text field only when both shared objects and that value are non-null. The return button
 * and the back key follow the same rule. When both objects exist, the response code is 0 and the
 * card number is not yet stored, an AskDialog asks whether to save it, and either answer then
 * opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP; every other case opens MainActivity at once.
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
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class CharityResultActivity extends ParentActivity implements View.OnClickListener {

    private Context context;
    private TextView resultTextView;
    private TextView charityNameTextView;
    private TextView amountTextView;
    private TextView trackTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context is assigned before the layout is set, and the white window background is applied
        // after super.onCreate.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        context = this;
        setContentView(R.layout.charity_result_layout);

        resultTextView = (TextView) findViewById(R.id.message_text_view);
        charityNameTextView = (TextView) findViewById(R.id.charity_name_text_view);
        amountTextView = (TextView) findViewById(R.id.amount_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);

        fillFields();
    }

    private void fillFields() {

        // Nothing is written unless both the request and the response are present; each field is
        // then filled only if its own value is non-null.
        if (Invariants.charityRequest != null) {
            if (Invariants.charityResponse != null) {

                CharityResponse charityResponse = Invariants.charityResponse;
                CharityRequest charityRequest = Invariants.charityRequest;

                if (charityResponse.getMessage() != null) {
                    resultTextView.setText(charityResponse.getMessage());
                }
                if (charityRequest.getCharityName() != null) {
                    charityNameTextView.setText(getResources().getString(R.string.charity_center) + " : " + charityRequest.getCharityName());
                }
                if (charityRequest.getCharityAmount() != null) {
                    amountTextView.setText(getResources().getString(R.string.amount) + " : " + charityRequest.getCharityAmount());
                }
                if (charityResponse.getTrackCode() != null) {
                    trackTextView.setText(getResources().getString(R.string.track_number) + " : " + charityResponse.getTrackCode());
                }

            }

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // This path calls saveCard directly, so Invariants.charityRequest must be non-null
            // here.
            case R.id.add_to_saved_card_layout:
                saveCard();
                break;

            case R.id.return_to_main_menu:

                // Only a present request and response with code 0 and an unstored card number lead
                // to the save prompt; every other branch goes straight to MainActivity.
                DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
                if(Invariants.charityRequest != null && Invariants.charityResponse != null){
                    if(Invariants.charityResponse.getCode() == 0){

                        if(dataBaseHandler.isCardExist(Invariants.charityRequest.getCardNumber()) == false){
                            final AskDialog askDialog = new AskDialog(context,getResources().getString(R.string.do_you_want_to_save_card));
                            askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                                @Override
                                public void positiveAnswer() {
                                    // saveCard shows its toast, then MainActivity is started with
                                    // the same CLEAR_TOP flag as the other exits.
                                    saveCard();
                                    Intent toMainActivity = new Intent(context, MainActivity.class);
                                    toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toMainActivity);
                                }

                                @Override
                                public void negativeAnswer() {
                                    Intent toMainActivity = new Intent(context, MainActivity.class);
                                    toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toMainActivity);
                                }
                            });

                            askDialog.show();

                        }else{
                            Intent toMainActivity = new Intent(context, MainActivity.class);
                            toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toMainActivity);

                        }

                    }else {
                        Intent toMainActivity = new Intent(context, MainActivity.class);
                        toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toMainActivity);
                    }
                }else {
                    Intent toMainActivity = new Intent(context, MainActivity.class);
                    toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toMainActivity);
                }



                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving depends on starting MainActivity. With
        // CLEAR_TOP, activities above an existing MainActivity in the task are finished, and this
        // screen is among them.
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if(Invariants.charityRequest != null && Invariants.charityResponse != null){
            if(Invariants.charityResponse.getCode() == 0){

                if(dataBaseHandler.isCardExist(Invariants.charityRequest.getCardNumber()) == false){
                    final AskDialog askDialog = new AskDialog(context,getResources().getString(R.string.do_you_want_to_save_card));
                    askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void positiveAnswer() {
                            saveCard();
                            Intent toMainActivity = new Intent(context, MainActivity.class);
                            toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toMainActivity);
                        }

                        @Override
                        public void negativeAnswer() {
                            Intent toMainActivity = new Intent(context, MainActivity.class);
                            toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toMainActivity);
                        }
                    });

                    askDialog.show();

                }else{
                    Intent toMainActivity = new Intent(context, MainActivity.class);
                    toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toMainActivity);

                }

            }else {
                Intent toMainActivity = new Intent(context, MainActivity.class);
                toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toMainActivity);
            }
        }else {
            Intent toMainActivity = new Intent(context, MainActivity.class);
            toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(toMainActivity);
        }
    }

    /**
     * Reads the card number from Invariants.charityRequest without a null check; if the number is
     * already stored, only the "saved before" message is shown.
     */
    private void saveCard() {

        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if(dataBaseHandler.isCardExist(Invariants.charityRequest.getCardNumber()) == false){
            Card card = new Card();
            card.setCardNumber(Invariants.charityRequest.getCardNumber());
            dataBaseHandler.addCard(card);
            CustomToast.makeText(context,context.getResources().getString(R.string.input_card_saved));
        }else{
            CustomToast.makeText(context,context.getResources().getString(R.string.this_card_saved_before));
        }

    }
}
