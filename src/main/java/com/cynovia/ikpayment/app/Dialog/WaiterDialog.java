/*
 * A progress dialog using AppCompatWaiterDialogStyle with no window title. An optional title
 * passed at construction replaces the layout's default text when shown.
 */
package com.cynovia.ikpayment.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cynovia.ikpayment.app.R;

public class WaiterDialog extends Dialog {

    /**
     * Empty by default, so the single-argument constructor leaves the layout's text in place.
     */
    private String title = "";
    private Context context;

    public WaiterDialog(Context context)
    {
        super(context, R.style.AppCompatWaiterDialogStyle);
        this.context = context;
    }

    public WaiterDialog(Context context,String title)
    {
        super(context, R.style.AppCompatWaiterDialogStyle);
        this.title = title;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.waiter_dialog_layout);
        TextView progressTitle = (TextView) findViewById(R.id.waiter_title_custom);
        // Only a non-empty title is applied. A null title from the two-argument constructor would
        // throw here at length().
        if(title.length() > 0)
            progressTitle.setText(title);
    }
}
