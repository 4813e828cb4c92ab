package com.cynovia.ikpayment.app.CustomView.CustomShowCase;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The showcase overlay named by the listener and animation interfaces beside it. Nothing in the
 * app shows one, so it is a bare FrameLayout.
 */
public class MaterialShowcaseView extends FrameLayout {

    public MaterialShowcaseView(Context context) {
        super(context);
    }
}
