package com.solleza.sketchpad.POJOS;

/**
 * One stored flood fill: the pixel where the fill started.
 */
public class SavedSketchFlood {
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
