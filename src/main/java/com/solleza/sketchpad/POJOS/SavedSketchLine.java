/*
 * Holds one saved_sketch_line row: SavedSketchLineDAO.getById fills it from columns startX,
 * startY, stopX, stopY, and Bind writes it back under the same column names.
 */
package com.solleza.sketchpad.POJOS;

/**
 * One stored straight line: its start and stop points.
 */
public class SavedSketchLine {
	/**
	 * All four values are read with getFloat from NUMERIC columns.
	 */
	private float startX;
	private float startY;
	private float stopX;
	private float stopY;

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

	public float getStopX() {
		return stopX;
	}

	public void setStopX(float stopX) {
		this.stopX = stopX;
	}

	public float getStopY() {
		return stopY;
	}

	public void setStopY(float stopY) {
		this.stopY = stopY;
	}
}
