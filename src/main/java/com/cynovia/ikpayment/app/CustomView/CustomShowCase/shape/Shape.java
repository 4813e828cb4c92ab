/*
 * Contract for a drawable outline that paints onto a Canvas at a point with padding, can be
 * re-aimed at a new Target, and reports its width and height.
 */
package com.cynovia.ikpayment.app.CustomView.CustomShowCase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cynovia.ikpayment.app.CustomView.CustomShowCase.target.Target;

public interface Shape {
    void    draw(Canvas canvas, Paint paint, int x, int y, int padding);
    void    updateTarget(Target newTarget);
    int     getWidth();
    int     getHeight();
}
