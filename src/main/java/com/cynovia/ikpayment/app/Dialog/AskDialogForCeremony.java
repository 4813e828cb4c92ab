/*
 * Same yes/no flow as AskDialog but inflating ask_dialog_for_ceremony_layout. The constructor
 * stores the message, onCreate wires both buttons, and onClick calls the optional listener before
 * dismissing. Its AskDialogListener is a separate nested type, so a listener written for AskDialog
 * cannot be passed here. Back or an outside touch closes it without any callback.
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

public class AskDialogForCeremony extends Dialog implements View.OnClickListener{
    private AskDialogListener askDialogListener;
    private String informationDialogBoxText;
    private TextView informationDialogBoxMessage;

    public AskDialogForCeremony(Context context, String informationDialogBoxText)
    {
        super(context);
        this.informationDialogBoxText = informationDialogBoxText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since features cannot be changed once the window has
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_dialog_for_ceremony_layout);
        Button yesButton = (Button)findViewById(R.id.yes_button);
        Button noButton  = (Button)findViewById(R.id.no_button);
        informationDialogBoxMessage = (TextView)findViewById(R.id.information_dialog_box_message);
        // A null message keeps the layout's own text.
        if(informationDialogBoxText != null)
            informationDialogBoxMessage.setText(informationDialogBoxText);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public void onClick(View view)
    {
        // The listener is optional and read at click time. Each branch calls it first and then
        // dismisses, so a missing listener still closes the dialog.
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
