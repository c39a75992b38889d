package com.solleza.sketchpad.controls;

/**
 * A straight line from its start point to its stop point, in pad coordinates.
 */
public class SketchPadPaintLine {

	private float startX;
	private float startY;
	private float stopX;
	private float stopY;

	public SketchPadPaintLine(float startX, float startY, float stopX, float stopY) {
		this.startX = startX;
		this.startY = startY;
		this.stopX = stopX;
		this.stopY = stopY;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	public float getStopX() {
		return stopX;
	}

	public float getStopY() {
		return stopY;
	}
}
