/*
 * Shows a short toast built from custom_toast_layout instead of the platform's default look, with
 * the given message filled in.
 */
package com.cynovia.ikpayment.app.CustomView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovia.ikpayment.app.R;

public class CustomToast {

    /**
     * Shows the custom toast only when context is an Activity (ParentActivity or
     * ParentFragmentActivity). Any other context shows nothing.
     */
    public static void makeText(Context context, String message) {
        if (context instanceof Activity) {
            Activity parentActivity = (Activity) context;
            LayoutInflater inflater = parentActivity.getLayoutInflater();
            // The layout is inflated with the activity's toast_layout view as its root, looked up
            // by id in the activity's current view tree.
            View layout = inflater.inflate(R.layout.custom_toast_layout,
                    (ViewGroup) parentActivity.findViewById(R.id.toast_layout));

            TextView text = (TextView) layout.findViewById(R.id.message_text_view);
            text.setText(message);

            Toast toast = new Toast(context);
            // The y offset lifts the toast 120 pixels above the bottom edge of the screen.
            toast.setGravity(Gravity.BOTTOM, 0, 120);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }
}
