package com.solleza.sketchpad.controls;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class SketchPadControlModel {

    /**
     * Returns true only for modes 1, 2, 4-7, 10 and 13-19. Every other value returns false,
     * including values not listed here.
     */
    public static boolean doesModeCreateMovableObjects(int drawMode){

        boolean retVal = false;

        switch(drawMode){

            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                retVal = true;
                break;

            case 3:
            case 8:
            case 9:
                retVal = false;
                break;

            case 11:
            case 12:
            case 20:
            case 21:
            case 22:
                retVal = false;
                break;
        }

        return retVal;
    }

    /**
     * Uses the same set as doesModeCreateMovableObjects except mode 1, which is movable but not
     * stretchable. Unlisted values return false.
     */
    public static boolean doesModeCreateStretchableObjects(int drawMode){

        boolean retVal = false;

        switch(drawMode){

            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                retVal = true;
                break;

            case 3:
            case 8:
            case 9:
                retVal = false;
                break;

            case 1:
            case 11:
            case 12:
            case 20:
            case 21:
            case 22:
                retVal = false;
                break;
        }

        return retVal;
    }

    /**
     * Each call returns a new instance, so callers can change it without affecting anyone else.
     */
    public static Matrix getNewMatrix() {
        return new Matrix();
    }

    public static RectF getNewRectF() {
        return new RectF();
    }

    public static Rect getNewRect() {
        return new Rect();
    }

    public static Rect getNewRect(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }
}
