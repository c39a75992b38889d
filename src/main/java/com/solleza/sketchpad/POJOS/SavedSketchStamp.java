/*
 * Holds one saved_sketch_stamp row that SavedSketchStampDAO.getById fills and Bind writes back by
 * column name; a draw object of mode 19 points at it.
 */
package com.solleza.sketchpad.POJOS;

/**
 * One stored stamp: the drawable resource id and its bounds.
 */
public class SavedSketchStamp {
	/**
	 * Bound as an int into res_id; getById reads it back with getInt.
	 */
	private int res_id;
	private float left;
	private float top;
	private float right;
	private float bottom;

	public int getRes_id() {
		return res_id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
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
