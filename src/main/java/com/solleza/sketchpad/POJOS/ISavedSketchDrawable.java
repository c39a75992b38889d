/*
 * Contract for objects that paint themselves onto a given Canvas using a Paint the caller
 * supplies.
 */
package com.solleza.sketchpad.POJOS;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ISavedSketchDrawable {
    public void draw(Canvas canvas, Paint paint);
}
