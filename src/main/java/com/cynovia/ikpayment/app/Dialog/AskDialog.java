/*
 * Shows a yes/no question. The constructor keeps the message, onCreate inflates the layout and
 * routes both buttons to this class's onClick, and onClick reports the answer to an optional
 * listener and then dismisses. The listener is read only when a button is pressed, so it may be
 * set before or after show(). Closing the dialog with back or an outside touch calls neither
 * listener method.
 */
package com.cynovia.ikpayment.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynovia.ikpayment.app.R;

public class AskDialog extends Dialog implements View.OnClickListener{
    private AskDialogListener askDialogListener;
    private String informationDialogBoxText;
    private TextView informationDialogBoxMessage;

    public AskDialog(Context context, String informationDialogBoxText)
    {
        super(context);
        this.informationDialogBoxText = informationDialogBoxText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_dialog_layout);
        Button yesButton = (Button)findViewById(R.id.yes_button);
        Button noButton  = (Button)findViewById(R.id.no_button);
        informationDialogBoxMessage = (TextView)findViewById(R.id.information_dialog_box_message);
        // With a null message, the text defined in the layout stays visible.
        if(informationDialogBoxText != null)
            informationDialogBoxMessage.setText(informationDialogBoxText);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public void onClick(View view)
    {
        // Only the two buttons are registered, so no other view id reaches here. The listener runs
        // before dismiss, and without a listener a press simply closes the dialog.
        if(view.getId() == R.id.yes_button)
        {
            if(askDialogListener != null)
                askDialogListener.positiveAnswer();
            dismiss();
        }
        else if(view.getId() == R.id.no_button)
        {
            if(askDialogListener != null)
                askDialogListener.negativeAnswer();
            dismiss();
        }
    }

    public interface AskDialogListener
    {
        void positiveAnswer();
        void negativeAnswer();
    }

    public AskDialogListener getAskDialogListener() {
        return askDialogListener;
    }

    public void setAskDialogListener(AskDialogListener askDialogListener) {
        this.askDialogListener = askDialogListener;
    }

}
