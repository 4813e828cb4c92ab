package com.cynovia.ikpayment.app.CustomView.CustomShowCase;

/**
 * Base showcase listener used to notify when MaterialShowcaseView is displayed or dismissed
 */
public interface IShowcaseListener {
    /**
     * Notifies when the showcase was dismissed
     */
    void onShowcaseDismissed(MaterialShowcaseView showcaseView);

    /**
     * Notifies that this showcase view was displayed
     */
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

}
