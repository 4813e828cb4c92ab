package com.cynovia.ikpayment.app.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The standard Button under the name the layouts and screens use.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
