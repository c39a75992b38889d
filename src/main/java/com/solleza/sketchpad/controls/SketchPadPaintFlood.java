/*
 * Holds a flood operation's seed coordinates and a Point array; x and y are fixed at construction,
 * while the points can be replaced through setPoints.
 */
package com.solleza.sketchpad.controls;

import android.graphics.Point;

public class SketchPadPaintFlood {

    private Point[] points;
    private int x;
    private int y;

    public SketchPadPaintFlood(Point[] points, int x, int y) {
        this.points = points;
        this.x = x;
        this.y = y;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    public Point[] getPoints(){
        return points;
    }

    public void setPoints(Point[] points){
        this.points = points;
    }
}
