/*
 * Holds one saved_sketch_rect row that SavedSketchRectDAO.getById fills and Bind writes back by
 * column name; a draw object of mode 4, 5, 15 or 17 leads to it.
 */
package com.solleza.sketchpad.POJOS;

/**
 * One stored rectangle, filled or outlined, by its four edges.
 */
public class SavedSketchRect {
	/**
	 * getById sets this true only when the stored column equals 1.
	 */
	private boolean is_filled;
	private float left;
	private float top;
	private float right;
	private float bottom;

	public boolean is_filled() {
		return is_filled;
	}

	public void setIs_filled(boolean is_filled) {
		this.is_filled = is_filled;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
}
