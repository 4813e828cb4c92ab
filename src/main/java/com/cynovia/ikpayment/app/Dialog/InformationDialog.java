/*
 * Shows a message with a single OK button. The constructor keeps the text, onCreate inflates the
 * layout and wires the button, and pressing OK notifies an optional listener and then dismisses.
 * Only the OK press calls userSelectedAValue; back or an outside touch closes the dialog silently.
 */
package com.cynovia.ikpayment.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomButton;
import com.cynovia.ikpayment.app.R;

public class InformationDialog extends Dialog implements View.OnClickListener {

    private InformationDialogListener informationDialogListener;
    private String informationDialogBoxText;
    private TextView informationDialogBoxMessage;

    public InformationDialog(Context context, String informationDialogBoxText)
    {
        super(context);
        this.informationDialogBoxText = informationDialogBoxText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information_dialog_layout);
        // The ok_button view in information_dialog_layout must be a CustomButton, or this cast
        // throws ClassCastException.
        CustomButton okButton = (CustomButton)findViewById(R.id.ok_button);
        informationDialogBoxMessage = (TextView)findViewById(R.id.information_dialog_box_message);
        // Without text, the message from the layout is shown unchanged.
        if(informationDialogBoxText != null)
            informationDialogBoxMessage.setText(informationDialogBoxText);
        okButton.setOnClickListener(this);
    }

    public void onClick(View view)
    {
        // The listener is called before dismiss, so its code runs while the dialog is still
        // showing.
        if(view.getId() == R.id.ok_button)
        {
            if(informationDialogListener != null)
                informationDialogListener.userSelectedAValue();
            dismiss();
        }
    }

    public void setInformationDialogListener(InformationDialogListener informationDialogListener)
    {
        this.informationDialogListener = informationDialogListener;
    }

    public InformationDialogListener getInformationDialogListener()
    {
        return this.informationDialogListener;
    }

    public interface InformationDialogListener
    {
        void userSelectedAValue();
    }
}
