/*
 * Wraps one RectF bounding an oval, held by reference, so changes to that rectangle show through
 * getOval.
 */
package com.solleza.sketchpad.controls;

import android.graphics.RectF;

public class SketchPadPaintOval {

    private RectF oval;

    public SketchPadPaintOval(RectF oval) {
        this.oval = oval;
    }

    public RectF getOval(){
        return oval;
    }

    public void setOval(RectF oval){
        this.oval = oval;
    }

}
