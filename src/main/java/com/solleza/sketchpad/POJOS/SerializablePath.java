package com.solleza.sketchpad.POJOS;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A Path that also keeps the points it is built from, each as {x1, y1, x2, y2}: the control point
 * and end point of one quadTo.
 */
public class SerializablePath extends Path {
	private ArrayList<float[]> points = new ArrayList<float[]>();

	public void addPathPoints(float[] point) {
		points.add(point);
	}

	public ArrayList<float[]> getPathPoints() {
		return points;
	}

	/**
	 * Rebuilds the path from the stored points: a moveTo the first point's (x1, y1), then one
	 * quadTo per point. With no points the path is left empty.
	 */
	public void loadPathPointsAsQuadTo() {
		reset();
		if (points.size() == 0)
			return;
		moveTo(points.get(0)[0], points.get(0)[1]);
		for (float[] pt : points) {
			quadTo(pt[0], pt[1], pt[2], pt[3]);
		}
	}
}
