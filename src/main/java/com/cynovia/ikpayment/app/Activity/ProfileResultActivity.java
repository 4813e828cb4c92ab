/*
 * Shows the outcome of a profile save, read from the static Invariants.walletPinResponse that
 * ProfileActivity fills before opening this screen. The icon shows the success text on green when
 * the code is 0, or the failure text on red for any other non-null code, and the message text is
 * set only when present. Both the main-menu button and the back key go to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class ProfileResultActivity extends ParentActivity
        implements View.OnClickListener{

    private TextView resultTextView, resultIcon;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The white window background is set before the layout is inflated.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);

        setContentView(R.layout.profile_result_activity_layout);
        context = this;
        resultTextView = (TextView) findViewById(R.id.message_text_view);
        resultIcon = (TextView) findViewById(R.id.result_icon);
        fillFields();
    }

    private void fillFields(){

        if(Invariants.walletPinResponse != null){

            WalletPinResponse walletPinResponse = Invariants.walletPinResponse;

            // When the code is null, the icon keeps its layout defaults; only a non-null code
            // selects the success or failure style.
            if(walletPinResponse.getCode() != null){
                if(walletPinResponse.getCode() == 0){
                    resultIcon.setText(getResources().getString(R.string.successful));
                    resultIcon.setBackgroundColor(getResources().getColor(R.color.green_5));
                }else{
                    resultIcon.setText(getResources().getString(R.string.unsuccessful));
                    resultIcon.setBackgroundColor(getResources().getColor(R.color.red_5));
                }
            }

            if(walletPinResponse.getMessage() != null){
                resultTextView.setText(walletPinResponse.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_to_main_menu :
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            break;
        }
    }

    /**
     * The back key does not call super; it always opens MainActivity with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
