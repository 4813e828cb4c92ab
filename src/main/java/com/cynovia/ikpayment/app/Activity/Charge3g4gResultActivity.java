/*
 * Shows the receipt for a 3G/4G internet package purchase from static values in Invariants: the
 * response's description and additional data, and the request's phone number, amount and the
 * chosen plan name. These are read in onCreate with no null checks, so earlier screens must set
 * charge3g4gResponseModel, charge3g4gRequestModel and internetPlanName before this activity
 * starts. The save option stores the request's card number if it is not already stored, and the
 * return option clears the task's activities before opening MainActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class Charge3g4gResultActivity extends ParentActivity implements View.OnClickListener {
    private Context context;

    private TextView resultIconTextView;
    private TextView messageTextView;
    private TextView mobileNumberTextView;
    private TextView amountTextView;
    private TextView internetPlanTextView;
    private TextView trackTextView;

    private TextView returnToMainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_3g_4g_result_layout);

        // Unlike the other result screens, the white background is applied after the layout is
        // set.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);

        context = this;

        resultIconTextView = (TextView) findViewById(R.id.result_icon);
        messageTextView = (TextView) findViewById(R.id.message_text_view);
        mobileNumberTextView = (TextView) findViewById(R.id.mobile_number_text_view);
        amountTextView = (TextView) findViewById(R.id.amount_text_view);
        internetPlanTextView = (TextView) findViewById(R.id.internet_plan_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);
        returnToMainMenu = (TextView) findViewById(R.id.return_to_main_menu);

        messageTextView.setText(Invariants.charge3g4gResponseModel.getDescription());
        mobileNumberTextView.setText(getResources().getString(R.string.phone_number)+" : "+Invariants.charge3g4gRequestModel.getPhoneNumber());
        // A literal "0" is appended to the amount string: an amount of "5000" is shown as "50000".
        amountTextView.setText(getResources().getString(R.string.amount)+" : "+Invariants.charge3g4gRequestModel.getAmount()+"0");
        internetPlanTextView.setText(getResources().getString(R.string.internet_plan_description)+" : "+Invariants.internetPlanName);
        // The response's additional data is shown as the tracking number.
        trackTextView.setText(getResources().getString(R.string.track_number)+" : "+Invariants.charge3g4gResponseModel.getAdditionalData());


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_to_saved_card_layout:

                saveCard();

                break;

            case R.id.return_to_main_menu:
                // finishAffinity finishes this activity and those below it with the same affinity,
                // so MainActivity started next opens with no result screens behind it.
                ActivityCompat.finishAffinity(this);

                startActivity(new Intent(context, MainActivity.class));
                break;

        }

    }

    /**
     * Adds the request's card number only when isCardExist reports it absent; otherwise it shows
     * the "saved before" message.
     */
    private void saveCard() {

        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if(dataBaseHandler.isCardExist(Invariants.charge3g4gRequestModel.getCardNumber()) == false){
            Card card = new Card();
            card.setCardNumber(Invariants.charge3g4gRequestModel.getCardNumber());
            dataBaseHandler.addCard(card);
            CustomToast.makeText(context,context.getResources().getString(R.string.input_card_saved));
        }else{
            CustomToast.makeText(context,context.getResources().getString(R.string.this_card_saved_before));
        }

    }
}
