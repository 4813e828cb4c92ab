/*
 * Shows the result of a balance enquiry held in the shared static Invariants.balanceResponse, and
 * lets the user either store the enquired card number in the local database or go back to the main
 * screen. The result text is written once in onCreate, so the shared response must be set before
 * this activity starts. The return button and the back key both start MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.ResponseModel.BalanceResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class BalanceResultActivity extends ParentActivity implements View.OnClickListener {

    private TextView resultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is set to white before super.onCreate and before the layout is
        // inflated.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_result_activity);

        resultTextView = (TextView) findViewById(R.id.result_text_view);
        fillFields();

    }

    private void fillFields() {

        // Only the error model's message is shown; if the response or its error model is null, the
        // text view keeps whatever the layout gives it.
        if (Invariants.balanceResponse != null) {
            BalanceResponse balanceResponse = Invariants.balanceResponse;
            if (balanceResponse.getErrorModel() != null) {
                resultTextView.setText(balanceResponse.getErrorModel().getMessage());
            }

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_to_saved_card_layout:
                DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
                // The card is added only when isCardExist reports the number absent, so repeated
                // taps show the "saved before" message instead of adding it again;
                // Invariants.balanceRequest must be set by the earlier screen.
                if (dataBaseHandler.isCardExist(Invariants.balanceRequest.getCardNumber()) == false) {
                    Card card = new Card();
                    card.setCardNumber(Invariants.balanceRequest.getCardNumber());
                    dataBaseHandler.addCard(card);
                    CustomToast.makeText(this,getResources().getString(R.string.input_card_saved));
                } else {

                    CustomToast.makeText(this,getResources().getString(R.string.this_card_saved_before));

                }

                break;

            case R.id.return_to_main_menu:
                Intent toMainActivity = new Intent(this, MainActivity.class);
                // With CLEAR_TOP, activities above an existing MainActivity in the task are
                // finished, so the result screens leave the back stack.
                toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toMainActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        Intent toMainActivity = new Intent(this, MainActivity.class);
        toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toMainActivity);
        // Calling super after starting MainActivity also finishes this activity.
        super.onBackPressed();

    }
}
