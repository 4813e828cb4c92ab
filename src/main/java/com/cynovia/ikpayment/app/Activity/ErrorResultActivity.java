/*
 * Shows the error held in Invariants.errorModel, which other screens set before starting this one:
 * its message and, when non-empty, its track number. Leaving goes to RegisterMobileNumberActivity
 * while Invariants.isFirstPage is true, clearing that flag, and to MainActivity otherwise, both
 * with CLEAR_TOP.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class ErrorResultActivity extends ParentActivity implements View.OnClickListener {

    private TextView resultTextView, trackTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_layout);

        resultTextView = (TextView) findViewById(R.id.message_text_view);
        trackTextView = (TextView) findViewById(R.id.track_text_view);

        fillFields();
    }

    private void fillFields() {
        // A null model or null fields keep the layout's default texts. An empty track string shows
        // no track line.
        if (Invariants.errorModel != null) {

            if (Invariants.errorModel.getMessage() != null)
                resultTextView.setText(Invariants.errorModel.getMessage());
            if (Invariants.errorModel.getTrack() != null) {
                if (Invariants.errorModel.getTrack().length() > 0)
                    trackTextView.setText(getResources().getString(R.string.track_number) + " : " + Invariants.errorModel.getTrack());
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.return_to_main_menu:
                // On the first-page path the return button also clears errorModel, so the same
                // error is not shown again. The MainActivity path keeps it.
                if (Invariants.isFirstPage) {
                    Intent intent = new Intent(this, RegisterMobileNumberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                    Invariants.isFirstPage = false;
                    Invariants.errorModel = null;
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Unlike the return button, the first-page branch neither calls finish nor clears
        // errorModel before starting RegisterMobileNumberActivity. Both branches then run the
        // parent's back handling.
        if (Invariants.isFirstPage) {
            Intent intent = new Intent(this, RegisterMobileNumberActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Invariants.isFirstPage = false;
        }
        else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
