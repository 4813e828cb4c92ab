/*
 * Shows the result of a club score exchange from Invariants.exchangeClubScoreResponse, which
 * ClubActivity sets before starting this screen. A code of 0 shows a green success label, any
 * other non-null code a red failure label, and the response message fills the text view. The
 * return button and the back key both reopen MainActivity with CLEAR_TOP instead of going back to
 * the club screen.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Model.ResponseModel.ExchangeClubScoreResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class ClubExchangeResultActivity extends ParentActivity implements View.OnClickListener{

    private Context context;
    private TextView resultTextView,resultIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is set to white before the layout is inflated.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.exchange_club_result_activity_layout);
        context = this;

        resultTextView=(TextView)findViewById(R.id.message_text_view);
        resultIcon=(TextView)findViewById(R.id.result_icon);

        fillFields();
    }

    private void fillFields(){
        if (Invariants.exchangeClubScoreResponse != null) {

            ExchangeClubScoreResponse exchangeClubScoreResponse=Invariants.exchangeClubScoreResponse;

            // A null code leaves the icon as laid out. Example: code 3 is non-null and not 0, so
            // it gets the red unsuccessful label.
            if (exchangeClubScoreResponse.getCode() != null){
                if (exchangeClubScoreResponse.getCode() == 0) {
                    resultIcon.setText(getResources().getString(R.string.successful));
                    resultIcon.setBackgroundColor(getResources().getColor(R.color.green_5));
                } else {
                    resultIcon.setText(getResources().getString(R.string.unsuccessful));
                    resultIcon.setBackgroundColor(getResources().getColor(R.color.red_5));
                }
            }
            // A null message keeps the layout's default text.
            if (exchangeClubScoreResponse.getMessage() != null)
                resultTextView.setText(exchangeClubScoreResponse.getMessage());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.return_to_main_menu:
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            break;
        }
    }

    /**
     * super.onBackPressed is not called, so the back key does not pop this screen; MainActivity is
     * brought forward instead.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
