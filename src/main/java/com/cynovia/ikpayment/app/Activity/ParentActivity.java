/*
 * Base class for plain activities that gives them a blocking waiter dialog and a way to hide the
 * soft keyboard.
 */
package com.cynovia.ikpayment.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cynovia.ikpayment.app.Dialog.WaiterDialog;

public class ParentActivity extends Activity  {


    protected WaiterDialog waiterDialog;

    public ParentActivity() {
    }

    /**
     * Each call builds a new dialog and overwrites waiterDialog, so hideWaiter dismisses only the
     * most recent one.
     */
    public void showWaiter(Context context) {
        waiterDialog = new WaiterDialog(context);
        // Neither back nor an outside touch closes it; only hideWaiter does.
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

    /**
     * Safe to call before any showWaiter, since a null dialog is skipped.
     */
    public void hideWaiter() {
        if (waiterDialog != null)
            waiterDialog.dismiss();
    }



    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
