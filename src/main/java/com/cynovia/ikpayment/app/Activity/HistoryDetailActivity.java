/*
 * Shows one payment-history record on a white screen with a slide transition. onCreate binds the
 * text views, then fillFields copies values from Invariants.selectedHistory, which
 * HistoryListActivity sets just before it starts this screen. A field is set only when its value
 * is non-null, so a missing value leaves the layout's default in place. A click on the
 * return-to-main-menu view goes back to MainActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class HistoryDetailActivity extends ParentActivity implements View.OnClickListener {

    private TextView titleTextView , resultTextView , nameTextView , amountTextView , trackTextView  , dateTextView ;
    private TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        overridePendingTransition(R.anim.slide_in , R.anim.slide_out);
        setContentView(R.layout.history_detail_activity_layout);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        resultTextView = (TextView) findViewById(R.id.result_icon);
        nameTextView = (TextView) findViewById(R.id.name_text_view);
        amountTextView = (TextView) findViewById(R.id.amount_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);
        dateTextView = (TextView) findViewById(R.id.date_text_view);
        messageTextView = (TextView) findViewById(R.id.message_text_view);
        // This call must come after every findViewById above, because fillFields writes into those
        // views.
        fillFields();
    }

    private void fillFields(){
        // With no selected record, the screen stays as the layout defines it.
        if(Invariants.selectedHistory != null){
            History history = Invariants.selectedHistory;
            if(history.getTitle() != null){
                titleTextView.setText(history.getTitle());
            }
            if(history.getErrorCode() != null){
                // The error code is a string parsed as a decimal integer. "0" leaves the result
                // view at its layout default, while "12" switches it to the unsuccessful text on a
                // red background. A non-numeric code makes parseInt throw NumberFormatException
                // out of onCreate.
                if(Integer.parseInt(history.getErrorCode()) != 0){
                    resultTextView.setText(getResources().getString(R.string.unsuccessful));
                    resultTextView.setBackgroundColor(getResources().getColor(R.color.red_5));
                }
            }
            if(history.getDescription() != null){
                messageTextView.setText(history.getDescription());
            }
            if(history.getAdditionalData() != null){
                // Shown as the track-number label, " : ", then getAdditionalData(), e.g. "<label>
                // : 12345".
                trackTextView.setText(getResources().getString(R.string.track_number) +  " : " + history.getAdditionalData());
            }
            if(history.getDate() != null){
                dateTextView.setText(history.getDate());
            }
            // moreInfo1 fills the name view and moreInfo2 fills the amount view.
            if(history.getMoreInfo1() != null){
                nameTextView.setText(history.getMoreInfo1());
            }

            if(history.getMoreInfo2() != null){
                amountTextView.setText(history.getMoreInfo2());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.return_to_main_menu:
                Intent intent = new Intent(HistoryDetailActivity.this, MainActivity.class);
                // With CLEAR_TOP, if a MainActivity is already in the task, every activity above
                // it (this one included) is finished, and that instance comes to the front instead
                // of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
