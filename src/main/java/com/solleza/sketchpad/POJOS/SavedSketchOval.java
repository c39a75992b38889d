package com.solleza.sketchpad.POJOS;

/**
 * One stored oval, filled or outlined, as the top-left corner and size of its bounding box.
 */
public class SavedSketchOval {
	private boolean is_filled;
	private float startX;
	private float startY;
	private float width;
	private float height;

	public boolean is_filled() {
		return is_filled;
	}

	public void setIs_filled(boolean is_filled) {
		this.is_filled = is_filled;
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
