/*
 * Does the same job as ParentActivity's waiter and keyboard helpers for FragmentActivity
 * subclasses, and adds edit text styling. Edit texts in editTextList can be reset together to the
 * normal shape, and a single one can be marked with the red warning shape. Calling
 * initAllEditTextStyle after warningEditText clears the warning again, so reset first and then
 * mark the faulty field.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cynovia.ikpayment.app.Dialog.WaiterDialog;
import com.cynovia.ikpayment.app.R;

import java.util.ArrayList;

public class ParentFragmentActivity extends FragmentActivity {


    protected WaiterDialog waiterDialog;
    /**
     * Fields to restyle in initAllEditTextStyle; an empty list makes that method do nothing.
     */
    protected ArrayList<EditText> editTextList = new ArrayList<>();

    public ParentFragmentActivity() {
    }

    public void showWaiter(Context context) {
        // Each call replaces waiterDialog with a new non-cancelable dialog, so hideWaiter
        // dismisses only the latest one.
        waiterDialog = new WaiterDialog(context);
        waiterDialog.setCancelable(false);
        waiterDialog.setCanceledOnTouchOutside(false);
        waiterDialog.show();
    }


    public void showWaiter(Context context, String message) {
        waiterDialog = new WaiterDialog(context, message);
        waiterDialog.setCancelable(false);
        waiterDialog.setCanceledOnTouchOutside(false);
        waiterDialog.show();
    }

    public void hideWaiter() {
        if (waiterDialog != null)
            waiterDialog.dismiss();

    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets the normal background on every listed field, undoing any earlier warningEditText call.
     */
    public void initAllEditTextStyle() {
        for (EditText text : editTextList) {
            text.setBackgroundResource(R.drawable.edit_text_shape);
        }
    }

    /**
     * A null field is ignored, so callers may pass a lookup result without checking it.
     */
    public void warningEditText(EditText editText) {
        if (editText != null)
            editText.setBackgroundResource(R.drawable.red_edit_text_shape);
    }



}
