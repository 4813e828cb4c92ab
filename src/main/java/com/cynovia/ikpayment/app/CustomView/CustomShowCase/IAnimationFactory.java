package com.cynovia.ikpayment.app.CustomView.CustomShowCase;

import android.graphics.Point;
import android.view.View;

/**
 * This interface is used to fade in and out the showcase view
 */
public interface IAnimationFactory {

    /**
     * Animation callback for the onAnimationStart event
     */
    interface AnimationStartListener {
        /**
         * Handed to fadeInView so the caller can act when the view starts to appear.
         */
        void onAnimationStart();
    }

    /**
     * Animation callback for the onAnimationEnd event
     */
    interface AnimationEndListener {
        /**
         * Handed to fadeOutView so the caller learns when the fade-out has finished, for example
         * before detaching the view.
         */
        void onAnimationEnd();
    }

    /**
     * Fade in the showcase view over a specified time
     *
     * @param view    The showcase view
     * @param listener Animation listener
     */
    void fadeInView(View view, long duration, AnimationStartListener listener);

    /**
     * Fade out the showcase view over a specified time
     *
     * @param view    The showcase view
     * @param listener Animation listener
     */
    void fadeOutView(View view, long duration, AnimationEndListener listener);

    /**
     * Animates the center of the target to a specified point
     *
     * @param showcaseView   The {@link MaterialShowcaseView}
     * @param point The point where the center of the target needs to move
     */
    void animateTargetToPoint(MaterialShowcaseView showcaseView, Point point);
}
