/*
 * Static helpers that classify drawing modes from SavedSketchDrawObject and build fresh Android
 * geometry objects. Each classifier maps a mode to a yes or no through a switch, and the two lists
 * differ only in MODE_DRAW, which counts as movable but not stretchable. The factory methods
 * return newly built Matrix, RectF and Rect instances.
 */
package com.solleza.sketchpad.controls;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;

public class SketchPadControlModel {

    /**
     * Returns true for the freehand, line, rectangle, oval, text, neon and stamp modes. Erase,
     * clear, fill, flood, transform, select-edit, replay and dropper give false, as does any value
     * not listed, because retVal starts false and the switch has no default.
     */
    public static boolean doesModeCreateMovableObjects(int drawMode){

        boolean retVal = false;

        switch(drawMode){

            case SavedSketchDrawObject.MODE_DRAW:
            case SavedSketchDrawObject.MODE_LINE:
            case SavedSketchDrawObject.MODE_RECT:
            case SavedSketchDrawObject.MODE_FILLED_RECT:
            case SavedSketchDrawObject.MODE_OVAL:
            case SavedSketchDrawObject.MODE_FILLED_OVAL:
            case SavedSketchDrawObject.MODE_TEXT:
            case SavedSketchDrawObject.MODE_DRAW_NEON:
            case SavedSketchDrawObject.MODE_LINE_NEON:
            case SavedSketchDrawObject.MODE_RECT_NEON:
            case SavedSketchDrawObject.MODE_OVAL_NEON:
            case SavedSketchDrawObject.MODE_FILLED_RECT_NEON:
            case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
            case SavedSketchDrawObject.MODE_STAMP:
                retVal = true;
                break;

            case SavedSketchDrawObject.MODE_ERASE:
            case SavedSketchDrawObject.MODE_CLEAR:
            case SavedSketchDrawObject.MODE_FILL:
                retVal = false;
                break;

            case SavedSketchDrawObject.MODE_FLOOD:
            case SavedSketchDrawObject.MODE_TRANSFORM:
            case SavedSketchDrawObject.MODE_SELECT_EDIT:
            case SavedSketchDrawObject.MODE_REPLAY:
            case SavedSketchDrawObject.MODE_DROPPER:
                retVal = false;
                break;
        }

        return retVal;
    }

    /**
     * Matches the movable check except that MODE_DRAW sits with the false cases, so freehand
     * strokes can be moved but not stretched, while MODE_DRAW_NEON still returns true. Unknown
     * modes give false.
     */
    public static boolean doesModeCreateStretchableObjects(int drawMode){

        boolean retVal = false;

        switch(drawMode){

            case SavedSketchDrawObject.MODE_LINE:
            case SavedSketchDrawObject.MODE_RECT:
            case SavedSketchDrawObject.MODE_FILLED_RECT:
            case SavedSketchDrawObject.MODE_OVAL:
            case SavedSketchDrawObject.MODE_FILLED_OVAL:
            case SavedSketchDrawObject.MODE_TEXT:
            case SavedSketchDrawObject.MODE_DRAW_NEON:
            case SavedSketchDrawObject.MODE_LINE_NEON:
            case SavedSketchDrawObject.MODE_RECT_NEON:
            case SavedSketchDrawObject.MODE_OVAL_NEON:
            case SavedSketchDrawObject.MODE_FILLED_RECT_NEON:
            case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
            case SavedSketchDrawObject.MODE_STAMP:
                retVal = true;
                break;

            case SavedSketchDrawObject.MODE_ERASE:
            case SavedSketchDrawObject.MODE_CLEAR:
            case SavedSketchDrawObject.MODE_FILL:
                retVal = false;
                break;

            case SavedSketchDrawObject.MODE_DRAW:
            case SavedSketchDrawObject.MODE_FLOOD:
            case SavedSketchDrawObject.MODE_TRANSFORM:
            case SavedSketchDrawObject.MODE_SELECT_EDIT:
            case SavedSketchDrawObject.MODE_REPLAY:
            case SavedSketchDrawObject.MODE_DROPPER:
                retVal = false;
                break;
        }

        return retVal;
    }

    public static Matrix getNewMatrix() {
        return new Matrix();
    }

    public static RectF getNewRectF() {
        return new RectF();
    }

    public static Rect getNewRect() {
        return new Rect();
    }

    /**
     * The arguments go straight to the Rect constructor, which does not reorder them, so a left
     * greater than right gives an empty rect.
     */
    public static Rect getNewRect(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }
}
