/*
 * Shows the result of a mobile phone bill payment from static Invariants values and lets the user
 * store the paying card or go back to the main menu. onCreate fills every view directly from
 * Invariants.payMobilePhoneBillResponse, Invariants.getMobilePhoneBillResponse and
 * Invariants.mobilePhoneNumberToPayTheBill with no null checks. All of them must therefore be set
 * before this activity starts. saveCard likewise needs Invariants.payMobilePhoneBillRequest.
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

public class PayMobilePhoneBillResultActivity extends ParentActivity implements View.OnClickListener {

    private Context context;
    private TextView messageTextView, mobileNumberTextView , amountTextView , trackTextView ;
    private TextView resultIconTextView , returnToMainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_mobile_phone_bill_result_layout);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        context = this;
        resultIconTextView = (TextView) findViewById(R.id.result_icon);
        messageTextView = (TextView) findViewById(R.id.message_text_view);
        mobileNumberTextView = (TextView) findViewById(R.id.mobile_number_text_view);
        amountTextView = (TextView) findViewById(R.id.amount_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);
        returnToMainMenu = (TextView) findViewById(R.id.return_to_main_menu);

        messageTextView.setText(Invariants.payMobilePhoneBillResponse.getDescription());
        mobileNumberTextView.setText(getResources().getString(R.string.phone_number) + " : " + Invariants.mobilePhoneNumberToPayTheBill);
        // The amount comes from the additional data of the bill-lookup response, not from the
        // payment response that supplies the message and track code.
        amountTextView.setText(getResources().getString(R.string.bill_amount) + " : " + Invariants.getMobilePhoneBillResponse.getAdditionalData());
        trackTextView.setText(getResources().getString(R.string.track_number) + " : " + Invariants.payMobilePhoneBillResponse.getTrackCode());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_to_saved_card_layout:
                saveCard();
                break;
            case R.id.return_to_main_menu:
                    // finishAffinity finishes this activity and those below it in the task that
                    // share its affinity; a fresh MainActivity is then started. Unlike the other
                    // result screen, no save-card prompt is shown here.
                    ActivityCompat.finishAffinity(this);
                    startActivity(new Intent(context, MainActivity.class));
                break;
            default:break;
        }
    }

    /**
     * Same check-then-insert as the other result screen, but the card number is read from
     * Invariants.payMobilePhoneBillRequest.
     */
    private void saveCard() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if (!dataBaseHandler.isCardExist(Invariants.payMobilePhoneBillRequest.getCardNumber())) {
            Card card = new Card();
            card.setCardNumber(Invariants.payMobilePhoneBillRequest.getCardNumber());
            dataBaseHandler.addCard(card);
            CustomToast.makeText(this, getResources().getString(R.string.input_card_saved));
        } else {
            CustomToast.makeText(this , getResources().getString(R.string.this_card_saved_before));
        }
    }
}
