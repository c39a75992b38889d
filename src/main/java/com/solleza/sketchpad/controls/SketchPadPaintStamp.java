package com.solleza.sketchpad.controls;

/**
 * A stamp: the drawable resource id of its picture and the box the picture is scaled into.
 */
public class SketchPadPaintStamp {

	private int res_id;
	private float left;
	private float top;
	private float right;
	private float bottom;

	public SketchPadPaintStamp(int res_id, float left, float top, float right, float bottom) {
		this.res_id = res_id;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getRes_id() {
		return res_id;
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
}
