/*
 * Pairs one drawable shape with the Paint, mode, background color, rotation angle and brush type
 * it is drawn with. newInstance makes a deep copy: it checks the exact class of the wrapped shape,
 * builds a new shape of that class from the old one's coordinates, copies the Paint, and passes
 * the scalar fields unchanged to the full constructor. The no-argument constructor leaves every
 * field at its default, null for the shape and the Paint.
 */
package com.solleza.sketchpad.controls;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class SketchPadPaintDrawObject {

    private Object drawObj;
    private int drawMode;
    private Paint drawPaint;
    private int bgColor;
    private float rotateAngle;
    private float brushType;

    /**
     * The shape and the Paint are kept by reference, not copied; use newInstance when an
     * independent copy is needed.
     */
    public SketchPadPaintDrawObject(Object drawObj, int drawMode, Paint drawPaint, int bgColor, float rotateAngle, float currentBrushType){

        this.drawObj = drawObj;
        this.drawMode = drawMode;
        this.drawPaint = drawPaint;
        this.setRotateAngle(rotateAngle);
        this.setBgColor(bgColor);
        this.setBrushType(currentBrushType);
    }

    public SketchPadPaintDrawObject(){
    }

    /**
     * drawObject and its wrapped shape must be non-null, since getClass is called on the shape.
     * The classes are compared exactly, so a subclass of a listed type, or any other type such as
     * SketchPadPaintFlood, matches no branch and the copy wraps null.
     */
    public static SketchPadPaintDrawObject newInstance(SketchPadPaintDrawObject drawObject) {

        Object oldObj = drawObject.getDrawObj();
        // stays null for object types that are not copied
        Object newObj = null;

        if(oldObj.getClass() == SketchPadPaintLine.class) {

            newObj = new SketchPadPaintLine(((SketchPadPaintLine)oldObj).getStartX(), ((SketchPadPaintLine)oldObj).getStartY(),
                    ((SketchPadPaintLine)oldObj).getStopX(), ((SketchPadPaintLine)oldObj).getStopY());

        } else if(oldObj.getClass() == SketchPadPaintOval.class) {

            // A new RectF is built from the four edges, so the copy does not share the original
            // oval's rectangle.
            newObj = new SketchPadPaintOval(new RectF(((SketchPadPaintOval)oldObj).getOval().left, ((SketchPadPaintOval)oldObj).getOval().top,
                    ((SketchPadPaintOval)oldObj).getOval().right, ((SketchPadPaintOval)oldObj).getOval().bottom));

        } else if(oldObj.getClass() == SketchPadPaintPath.class) {

            SketchPadPaintPath tmpObj = ((SketchPadPaintPath)oldObj);

            ArrayList<float[]> pathPoints = new ArrayList<>();

            // Each point array is copied element by element, so later edits to the copy's points
            // leave the original unchanged.
            for(int i=0; i<tmpObj.getPathPoints().size(); i++){

                float[] obj = tmpObj.getPathPoints().get(i);
                float[] arr = new float[obj.length];

                for(int j=0; j<obj.length; j++){
                    arr[j] = obj[j];
                }

                pathPoints.add(arr);
            }

            SketchPadPaintPath nObj = new SketchPadPaintPath(null, pathPoints);
            nObj.setPathFromPoints(pathPoints);

            // The Path copy constructor duplicates the contour, and the new object keeps the
            // copied point list alongside it.
            newObj = new SketchPadPaintPath(new Path(tmpObj.getPath()), pathPoints);

        } else if(oldObj.getClass() == SketchPadPaintRect.class) {

            newObj = new SketchPadPaintRect(((SketchPadPaintRect)oldObj).getLeft(), ((SketchPadPaintRect)oldObj).getTop(),
                    ((SketchPadPaintRect)oldObj).getRight(), ((SketchPadPaintRect)oldObj).getBottom());

        } else if(oldObj.getClass() == SketchPadPaintStamp.class) {

            newObj = new SketchPadPaintStamp(((SketchPadPaintStamp)oldObj).getRes_id(), ((SketchPadPaintStamp)oldObj).getLeft(), ((SketchPadPaintStamp)oldObj).getTop(),
                    ((SketchPadPaintStamp)oldObj).getRight(), ((SketchPadPaintStamp)oldObj).getBottom());

        } else if(oldObj.getClass() == SketchPadPaintText.class) {

            newObj = new SketchPadPaintText(((SketchPadPaintText)oldObj).getLeft(), ((SketchPadPaintText)oldObj).getTop(),
                    ((SketchPadPaintText)oldObj).getRight(), ((SketchPadPaintText)oldObj).getBottom(), ((SketchPadPaintText)oldObj).getText());
        }

        // create the new Paint instance
        Paint tmpPaint = new Paint(drawObject.getDrawPaint());

        // create the new drawobject with these updated values
        return new SketchPadPaintDrawObject(newObj, drawObject.getDrawMode(), tmpPaint,
                drawObject.getBgColor(), drawObject.getRotateAngle(), drawObject.getBrushType());
    }

    public Object getDrawObj() {
        return drawObj;
    }

    public void setDrawObj(Object drawObj) {
        this.drawObj = drawObj;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public Paint getDrawPaint() {
        return drawPaint;
    }

    public void setDrawPaint(Paint drawPaint) {
        this.drawPaint = drawPaint;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getBrushType() {
        return brushType;
    }

    public void setBrushType(float brushType) {
        this.brushType = brushType;
    }

}
