package com.solleza.sketchpad.controls;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A freehand or eraser stroke: the path and the points it is built from. Each point is
 * {x1, y1, x2, y2}, the arguments of one quadTo; the path starts with a moveTo to the first
 * point's (x1, y1). This is the form the points are stored in (saved_sketch_path_point).
 */
public class SketchPadPaintPath {

	private Path path;
	private ArrayList<float[]> pathPoints;

	/**
	 * The path and the list are kept as given; path may be null until setPathFromPoints runs.
	 */
	public SketchPadPaintPath(Path path, ArrayList<float[]> pathPoints) {
		this.path = path;
		this.pathPoints = pathPoints;
	}

	public Path getPath() {
		return path;
	}

	public ArrayList<float[]> getPathPoints() {
		return pathPoints;
	}

	/**
	 * Builds a new path (and a new point list) from the given points.
	 */
	public void setPathFromPoints(ArrayList<float[]> points) {
		path = new Path();
		pathPoints = new ArrayList<float[]>();
		for (float[] pt : points) {
			addPathPoint(pt);
		}
	}

	/**
	 * Appends one point to the list and its quadTo to the path.
	 */
	public void addPathPoint(float[] pt) {
		if (pathPoints.isEmpty()) {
			path.moveTo(pt[0], pt[1]);
		}
		pathPoints.add(pt);
		path.quadTo(pt[0], pt[1], pt[2], pt[3]);
	}
}
