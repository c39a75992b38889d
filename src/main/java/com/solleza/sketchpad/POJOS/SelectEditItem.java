/*
 * Groups the rectangles of a selection being edited: an outline, four corner and four side
 * rectangles, and an int submode naming the active action. It holds no logic, so code elsewhere
 * must set each RectF and choose the submode. The getters return the stored RectF objects
 * themselves, so changing a returned rectangle changes the one held here.
 */
package com.solleza.sketchpad.POJOS;

import android.graphics.RectF;

public class SelectEditItem {
    /**
     * Codes run from 0 to 9. Because 0 is also the int default of selectEditSubmode, a new item
     * reports SUBMODE_UNDEFINED until the setter runs.
     */
    public static final int SUBMODE_UNDEFINED = 0;
    public static final int SUBMODE_STR_L = 1;
    public static final int SUBMODE_STR_R = 2;
    public static final int SUBMODE_STR_T = 3;
    public static final int SUBMODE_STR_B = 4;
    public static final int SUBMODE_STR_B_L = 5;
    public static final int SUBMODE_STR_B_R = 6;
    public static final int SUBMODE_STR_T_L = 7;
    public static final int SUBMODE_STR_T_R = 8;
    public static final int SUBMODE_MOVE = 9;

    /**
     * All nine rectangles start null, and each getter returns null until its setter has run.
     */
    private RectF outlineRect;
    private RectF cornerLT;
    private RectF cornerRT;
    private RectF cornerLB;
    private RectF cornerRB;
    private RectF sideL;
    private RectF sideR;
    private RectF sideB;
    private RectF sideT;
    /**
     * Not checked against the SUBMODE_* values; setSelectEditSubmode accepts any int.
     */
    private int selectEditSubmode;

    public int getSelectEditSubmode() {
        return selectEditSubmode;
    }

    public void setSelectEditSubmode(int selectEditSubmode) {
        this.selectEditSubmode = selectEditSubmode;
    }

    public RectF getOutlineRect() {
        return outlineRect;
    }

    public void setOutlineRect(RectF outlineRect) {
        this.outlineRect = outlineRect;
    }

    public RectF getCornerLT() {
        return cornerLT;
    }

    public void setCornerLT(RectF cornerLT) {
        this.cornerLT = cornerLT;
    }

    public RectF getCornerRT() {
        return cornerRT;
    }

    public void setCornerRT(RectF cornerRT) {
        this.cornerRT = cornerRT;
    }

    public RectF getCornerLB() {
        return cornerLB;
    }

    public void setCornerLB(RectF cornerLB) {
        this.cornerLB = cornerLB;
    }

    public RectF getCornerRB() {
        return cornerRB;
    }

    public void setCornerRB(RectF cornerRB) {
        this.cornerRB = cornerRB;
    }

    public RectF getSideL() {
        return sideL;
    }

    public void setSideL(RectF sideL) {
        this.sideL = sideL;
    }

    public RectF getSideR() {
        return sideR;
    }

    public void setSideR(RectF sideR) {
        this.sideR = sideR;
    }

    public RectF getSideB() {
        return sideB;
    }

    public void setSideB(RectF sideB) {
        this.sideB = sideB;
    }

    public RectF getSideT() {
        return sideT;
    }

    public void setSideT(RectF sideT) {
        this.sideT = sideT;
    }
}
