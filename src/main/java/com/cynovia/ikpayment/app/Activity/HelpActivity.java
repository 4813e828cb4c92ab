package com.cynovia.ikpayment.app.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.cynovia.ikpayment.app.R;

/**
 * Help text for the app's services, opened from the drawer. Back returns to the main screen.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity_layout);
    }
}
