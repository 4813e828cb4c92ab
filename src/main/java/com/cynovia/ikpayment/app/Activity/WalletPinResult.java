/*
 * Shows the outcome of a wallet request held in Invariants.walletPinResponse: a success or failure
 * badge taken from its code, and the server's message. When Invariants.serviceType is WALLETCHARGE
 * it also offers to save the charged card number to the local database. The main-menu button and
 * the back key both return to MainActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class WalletPinResult extends ParentActivity implements View.OnClickListener {

    private TextView resultTextView;
    private TextView resultIcon;
    private RelativeLayout addToSavedCardLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is set to white before the layout is inflated.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.wallet_pin_result_activity_layout);
        addToSavedCardLayout = (RelativeLayout) findViewById(R.id.add_to_saved_card_layout);
        context = this;
        resultTextView = (TextView) findViewById(R.id.message_text_view);
        resultIcon = (TextView) findViewById(R.id.result_icon);
        fillFields();
    }

    /**
     * Code 0 gives a green successful badge and any other non-null code a red unsuccessful one. A
     * null code leaves the badge as the layout defines it, and a null message keeps the layout's
     * text.
     */
    private void fillFields() {
        if (Invariants.walletPinResponse != null) {
            WalletPinResponse walletPinResponse = Invariants.walletPinResponse;
            if (walletPinResponse.getCode() != null) {
                if (walletPinResponse.getCode() == 0) {
                    resultIcon.setText(getResources().getString(R.string.successful));
                    resultIcon.setBackgroundColor(getResources().getColor(R.color.green_5));
                } else {
                    resultIcon.setText(getResources().getString(R.string.unsuccessful));
                    resultIcon.setBackgroundColor(getResources().getColor(R.color.red_5));
                }
            }
            if (walletPinResponse.getMessage() != null)
                resultTextView.setText(walletPinResponse.getMessage());
        }
        // Among the types set in WalletGetStatusActivity, only the charge flow sets WALLETCHARGE,
        // so PIN results never show the save option.
        if (Invariants.serviceType == ServiceType.WALLETCHARGE) {
            addToSavedCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_to_main_menu:
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.add_to_saved_card_layout:
                saveCard();
                break;
        }
    }

    /**
     * Stores only the card number from Invariants.walletChargeRequest. isCardExist keeps a second
     * row for the same number from being added and shows a toast instead.
     */
    private void saveCard() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        if (!dataBaseHandler.isCardExist(Invariants.walletChargeRequest.getCardNumber())) {
            Card card = new Card();
            card.setCardNumber(Invariants.walletChargeRequest.getCardNumber());
            dataBaseHandler.addCard(card);
            CustomToast.makeText(this, getResources().getString(R.string.input_card_saved));
        } else {
            CustomToast.makeText(this, getResources().getString(R.string.this_card_saved_before));
        }
    }

    /**
     * Does not call super, so back does not just finish this screen; it brings up MainActivity
     * with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
