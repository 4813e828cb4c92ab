package com.cynovia.ikpayment.app.CustomView.CustomShowCase;

/**
 * A removed listener is used to determine when MaterialShowcaseView has removed itself from the
 * screen
 */
public interface IDetachedListener {

    /**
     * Notifies when the showcase was detached
     */
    void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed);
}
