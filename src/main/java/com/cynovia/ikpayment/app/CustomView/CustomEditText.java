package com.cynovia.ikpayment.app.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The standard EditText under the name the layouts and screens use.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
