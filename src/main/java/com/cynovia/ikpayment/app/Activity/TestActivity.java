/*
 * Shows the test layout with its app bar opened and makes the layout's Toolbar the action bar.
 */
package com.cynovia.ikpayment.app.Activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.cynovia.ikpayment.app.R;

public class TestActivity extends AppCompatActivity {

    AppBarLayout appbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_layout);
        appbar = (AppBarLayout) findViewById(R.id.app_bar);
        // Shows the app bar fully expanded when the screen opens.
        appbar.setExpanded(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }
}
