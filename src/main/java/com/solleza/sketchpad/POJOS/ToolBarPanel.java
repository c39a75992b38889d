/*
 * Holds the state of a toolbar panel: its bounding rectangle, rectangles named for undo, redo and
 * close, and flags for closed, redo shown and moved by the user. It also stores icon resource ids,
 * a button size and a default location. There is no logic; the rectangles start null and must be
 * set before use, while defaultLocation starts at (100, 100). Getters return the stored RectF and
 * Point objects, so editing a returned object changes this panel's state too.
 */
package com.solleza.sketchpad.POJOS;

import android.graphics.Point;
import android.graphics.RectF;

public class ToolBarPanel {
    private RectF toolBarRect;
    /**
     * Both flags start false, so a new panel reports itself open, with showRedoButton false until
     * set.
     */
    private boolean toolBarPanelClosed;
    private boolean showRedoButton;
    private RectF undoRect;
    private RectF redoRect;
    private RectF closeRect;
    /**
     * Starts false and changes only through setUserMoved.
     */
    private boolean userMoved;
    /**
     * All four icon ids start at 0, which Android treats as no resource, until their setters run.
     */
    private int undoRectResourceID;
    private int redoRectResourceID;
    private int collapseToolBarIcon;
    private int expandToolBarIcon;
    /**
     * Width and height are ints that start at 0; the class does not derive them from the
     * rectangles.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Each panel creates its own Point at (100, 100). setDefaultLocation swaps in a new reference,
     * while changing the returned Point moves the location for this panel only.
     */
    private Point defaultLocation = new Point(100,100);

    public RectF getToolBarRect() {
        return toolBarRect;
    }

    public void setToolBarRect(RectF toolBarRect) {
        this.toolBarRect = toolBarRect;
    }

    public boolean isShowRedoButton() {
        return showRedoButton;
    }

    public void setShowRedoButton(boolean showRedoButton) {
        this.showRedoButton = showRedoButton;
    }

    public RectF getUndoRect() {
        return undoRect;
    }

    public void setUndoRect(RectF undoRect) {
        this.undoRect = undoRect;
    }

    public RectF getRedoRect() {
        return redoRect;
    }

    public void setRedoRect(RectF redoRect) {
        this.redoRect = redoRect;
    }

    public RectF getCloseRect() {
        return closeRect;
    }

    public void setCloseRect(RectF closeRect) {
        this.closeRect = closeRect;
    }

    public int getUndoRectResourceID() {
        return undoRectResourceID;
    }

    public void setUndoRectResourceID(int undoRectResourceID) {
        this.undoRectResourceID = undoRectResourceID;
    }

    public int getRedoRectResourceID() {
        return redoRectResourceID;
    }

    public void setRedoRectResourceID(int redoRectResourceID) {
        this.redoRectResourceID = redoRectResourceID;
    }

    public boolean isToolBarPanelClosed() {
        return toolBarPanelClosed;
    }

    public void setToolBarPanelClosed(boolean toolBarPanelClosed) {
        this.toolBarPanelClosed = toolBarPanelClosed;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }


    public Point getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(Point defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public boolean isUserMoved() {
        return userMoved;
    }

    public void setUserMoved(boolean userMoved) {
        this.userMoved = userMoved;
    }

    public int getCollapseToolBarIcon() {
        return collapseToolBarIcon;
    }

    public void setCollapseToolBarIcon(int collapseToolBarIcon) {
        this.collapseToolBarIcon = collapseToolBarIcon;
    }

    public int getExpandToolBarIcon() {
        return expandToolBarIcon;
    }

    public void setExpandToolBarIcon(int expandToolBarIcon) {
        this.expandToolBarIcon = expandToolBarIcon;
    }
}
