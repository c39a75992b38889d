/*
 * Holds one saved_sketch_text row that SavedSketchTextDAO.getById fills and Bind writes back by
 * column name; a draw object of mode 10 points at it.
 */
package com.solleza.sketchpad.POJOS;

/**
 * One stored text object: its bounds and the text itself.
 */
public class SavedSketchText {
	private float left;
	private float top;
	private float right;
	private float bottom;
	/**
	 * The only non-float field, kept in the TEXT column named text.
	 */
	private String text;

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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
