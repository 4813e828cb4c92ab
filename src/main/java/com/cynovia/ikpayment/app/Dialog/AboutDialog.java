package com.cynovia.ikpayment.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cynovia.ikpayment.app.R;

/**
 * About the app, shown on a tap on the main screen's big logo. The OK button dismisses it.
 */
public class AboutDialog extends Dialog implements View.OnClickListener {

    public AboutDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requesting the feature after setContentView would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_dialog_layout);
        Button okButton = (Button)findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
    }

    public void onClick(View view)
    {
        if(view.getId() == R.id.ok_button)
            dismiss();
    }
}
