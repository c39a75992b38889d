/*
 * Rebuilds a stored stroke from its point rows. Both toPath and draw query the points for this
 * path's id, append each row's four coordinates to a new SerializablePath, and then convert them
 * with loadPathPointsAsQuadTo. toPath returns the rebuilt path, while draw paints it straight onto
 * the canvas. Every call queries the points again, and nothing is cached between calls.
 */
package com.solleza.sketchpad.POJOS;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.solleza.sketchpad.DAO.SavedSketchPathPointDAO;

import java.util.List;

public class SavedSketchPath {
    private int id;

    public SavedSketchPath(){
        // -1 marks a path whose id has not been assigned; toPath and draw pass it to the DAO
        // unchanged.
        this.id = -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SerializablePath toPath(Context context){
        SerializablePath loadedPath = new SerializablePath();
        List<SavedSketchPathPoint> myPoints = SavedSketchPathPointDAO.getAllForSavedSketchPath(context,id);
        // With no points, the conversion step is skipped and an empty SerializablePath is
        // returned, whereas draw converts even an empty list.
        if (myPoints.size() > 0){
            for (int i = 0; i < myPoints.size(); i++ ){
                // Each row adds four floats in the order x1, y1, x2, y2, so a list of n rows
                // yields 4n values.
                loadedPath.addPathPoints(new float[] {
                        myPoints.get(i).getX1(),
                        myPoints.get(i).getY1(),
                        myPoints.get(i).getX2(),
                        myPoints.get(i).getY2()
                });
            }
            // Runs only after every row has been added, so the curve is built from the full list.
            loadedPath.loadPathPointsAsQuadTo();
            return loadedPath;
        }
        else
            return loadedPath;
    }


    /**
     * Rebuilds the path the same way toPath does, but draws it with the caller's paint instead of
     * returning it.
     */
    public void draw(Context context, Canvas canvas, Paint paint){
        SerializablePath loadedPath = new SerializablePath();
        List<SavedSketchPathPoint> myPoints = SavedSketchPathPointDAO.getAllForSavedSketchPath(context,id);
        for (int i = 0; i < myPoints.size(); i++ ){
            loadedPath.addPathPoints(new float[] {
                    myPoints.get(i).getX1(),
                    myPoints.get(i).getY1(),
                    myPoints.get(i).getX2(),
                    myPoints.get(i).getY2()
            });
        }
        // Called even when the query returned no rows; the result is then drawn as is.
        loadedPath.loadPathPointsAsQuadTo();
        canvas.drawPath(loadedPath, paint);
    }

    /**
     * Fills a new RectF with the bounds of the given path and returns it; the input path itself is
     * only read.
     */
    public static RectF getPathExtremes(Path pathIn){
        RectF boundingBox = new RectF();
        pathIn.computeBounds(boundingBox, true);
        return boundingBox;
    }


}
