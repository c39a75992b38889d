/*
 * Holds a text and the edges of the box it fills; the constructor sets them once and the getters
 * only read them, so a select-edit stretch builds a new instance with moved edges and the same
 * text.
 */
package com.solleza.sketchpad.controls;

/**
 * A text and the box it is stretched to fill (see SketchPadControlDrawHelper.DrawText).
 */
public class SketchPadPaintText {

	private float left;
	private float top;
	private float right;
	private float bottom;
	private String text;

	public SketchPadPaintText(float left, float top, float right, float bottom, String text) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.text = text;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public String getText() {
		return text;
	}
}
