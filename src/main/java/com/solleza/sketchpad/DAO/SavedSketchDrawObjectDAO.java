/*
 * Stores and loads the drawing operations of a saved sketch, where each draw-object row holds
 * paint settings, a mode and an object_id pointing at a row in a per-shape table (line, rect,
 * oval, path, text, flood or stamp). The readers open a SqliteDatabaseHelper, run a select, copy
 * cursor columns into SavedSketchDrawObject instances and then close the cursor and the helper.
 * insertFromCache turns in-memory paint objects into rows inside one transaction, inserting each
 * shape row before its draw-object row so the new shape id can go into object_id. The cascading
 * delete clears each shape table for a sketch and then the draw-object rows.
 */
package com.solleza.sketchpad.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SavedSketchFlood;
import com.solleza.sketchpad.POJOS.SavedSketchLine;
import com.solleza.sketchpad.POJOS.SavedSketchOval;
import com.solleza.sketchpad.POJOS.SavedSketchPath;
import com.solleza.sketchpad.POJOS.SavedSketchRect;
import com.solleza.sketchpad.POJOS.SavedSketchStamp;
import com.solleza.sketchpad.POJOS.SavedSketchText;
import com.solleza.sketchpad.controls.SketchPadPaintDrawObject;
import com.solleza.sketchpad.controls.SketchPadPaintFlood;
import com.solleza.sketchpad.controls.SketchPadPaintLine;
import com.solleza.sketchpad.controls.SketchPadPaintOval;
import com.solleza.sketchpad.controls.SketchPadPaintPath;
import com.solleza.sketchpad.controls.SketchPadPaintRect;
import com.solleza.sketchpad.controls.SketchPadPaintStamp;
import com.solleza.sketchpad.controls.SketchPadPaintText;

import java.util.ArrayList;

public class SavedSketchDrawObjectDAO {

	/**
	 * Resolved once, when the class loads, from the type-to-table mapping, and shared by every
	 * query, delete and InsertHelper in this class.
	 */
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchDrawObject.class);
	
	/**
	 * Returns null when no row has this _id; if the loop saw several rows, each pass replaces
	 * rtnObj, so the last row read is returned.
	 */
	public static SavedSketchDrawObject getById(Context context, int id) {
		SavedSketchDrawObject rtnObj = null;
		
		// The order of this select list fixes the cursor indexes 0 to 11 read below.
		String qry = "select _id, saved_sketch_id, mode, paint_style, paint_join, paint_cap, paint_color, paint_width, object_id, paint_text_size, rotate_angle, brush_type from " + TABLE_NAME + " where _id = " + id;
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		while (cur.moveToNext()) {
		    rtnObj = new SavedSketchDrawObject();
		    rtnObj.setId(cur.getInt(0));
		    rtnObj.setSaved_sketch_id(cur.getInt(1));
		    rtnObj.setMode(cur.getInt(2));
		    rtnObj.setPaint_style (cur.getString(3));
		    rtnObj.setPaint_join (cur.getString(4));
		    rtnObj.setPaint_cap (cur.getString(5));
		    rtnObj.setPaint_color (cur.getInt(6));
		    rtnObj.setPaint_width (cur.getFloat(7));
		    rtnObj.setObject_id (cur.getInt(8));
		    rtnObj.setPaint_text_size(cur.getFloat(9));
		    // A row with no stored rotation gets an angle of 0.
		    if (!cur.isNull(10)) {
		    	rtnObj.setRotate_angle(cur.getFloat(10));
		    } else {
		    	rtnObj.setRotate_angle(0);
		    }
		    rtnObj.setBrush_type(cur.getFloat(11));
		}
        // Reached after the loop whether or not a row matched, so an empty result still closes the
        // cursor and the helper.
        cur.close();
        dbf.close();
		
		return rtnObj;
	}


	/**
	 * Loads every draw object whose saved_sketch_id equals sav's id; sav must not be null because
	 * getId is called on it, and the result is an empty list when the sketch has no objects.
	 */
	public static ArrayList<SavedSketchDrawObject> getAllForSavedSketch(Context context, SavedSketch sav) {

		ArrayList<SavedSketchDrawObject> rtnObjs = new ArrayList<SavedSketchDrawObject>();
		
	    StringBuilder qry = new StringBuilder();
	    // The inner join keeps only rows whose saved_sketch_id matches an existing saved sketch
	    // row. Ordering by _id ascending returns objects in the order they were inserted, which is
	    // the cache order used by insertFromCache.
	    qry.append("select ").append(TABLE_NAME).append("._id, ").append(TABLE_NAME).append(".saved_sketch_id, ").append(TABLE_NAME).append(".mode, ")
	    .append(TABLE_NAME).append(".paint_style, ").append(TABLE_NAME).append(".paint_join, ").append(TABLE_NAME).append(".paint_cap, ").append(TABLE_NAME).append(".paint_color, ").append(TABLE_NAME).append(".paint_width, ")
	    .append(TABLE_NAME).append(".brush_type, ").append(TABLE_NAME).append(".object_id, paint_text_size, rotate_angle, brush_type from ").append(TABLE_NAME)
		.append(" inner join ").append(SavedSketchDAO.TABLE_NAME)
		.append(" on ").append(SavedSketchDAO.TABLE_NAME).append("._id = ").append(TABLE_NAME).append(".saved_sketch_id ")
    	.append(" where ").append(SavedSketchDAO.TABLE_NAME).append("._id = ").append(sav.getId())
    	.append(" order by ").append(TABLE_NAME).append("._id asc");
		
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry.toString());
		while (cur.moveToNext()) {
		    SavedSketchDrawObject rtnObj = new SavedSketchDrawObject();
		    rtnObj.setId(cur.getInt(0));
		    rtnObj.setSaved_sketch_id(cur.getInt(1));
		    rtnObj.setMode(cur.getInt(2));
		    rtnObj.setPaint_style (cur.getString(3));
		    rtnObj.setPaint_join (cur.getString(4));
		    rtnObj.setPaint_cap (cur.getString(5));
		    rtnObj.setPaint_color (cur.getInt(6));
		    rtnObj.setPaint_width (cur.getFloat(7));
		    // The select list has thirteen columns, and brush_type sits at index 8 and again at
		    // index 12.
		    rtnObj.setBrush_type (cur.getFloat(8));
		    rtnObj.setObject_id (cur.getInt(9));
		    rtnObj.setPaint_text_size(cur.getFloat(10));
		    if (!cur.isNull(11)) {
		    	rtnObj.setRotate_angle(cur.getFloat(11));
		    } else {
		    	rtnObj.setRotate_angle(0);
		    }
		    // This read from index 12 runs after the one from index 8, so it sets the value the
		    // object ends up with.
		    rtnObj.setBrush_type(cur.getFloat(12));

		    
		    rtnObjs.add(rtnObj);
		}
        cur.close();
        dbf.close();

		return rtnObjs;
	}

    /**
     * Binds every column except _id, so the database assigns the key. The returned row id is
     * narrowed to int and stored back on obj, and the same instance is returned.
     */
    public static SavedSketchDrawObject insert(Context context, SavedSketchDrawObject obj) {
		
    	SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
	    		    	
    	ContentValues cv = new ContentValues();
		
		cv.put("saved_sketch_id", obj.getSaved_sketch_id());
    	cv.put("mode", obj.getMode());
    	cv.put("paint_style", obj.getPaint_style());
    	cv.put("paint_join", obj.getPaint_join());
    	cv.put("paint_cap", obj.getPaint_cap());
    	cv.put("paint_color", obj.getPaint_color());
    	cv.put("paint_width", obj.getPaint_width());
    	cv.put("object_id", obj.getObject_id());
		cv.put("paint_text_size", obj.getPaint_text_size());
		cv.put("rotate_angle", obj.getRotate_angle());
		cv.put("brush_type", obj.getBrush_type());
		
		long id = dbf.execute_insert(TABLE_NAME, cv);
    	dbf.close();

		obj.setId((int)id);
	        
        return obj;
    }
    
    /**
     * A null obj returns 0 without opening the database. Otherwise the row is deleted by _id
     * through a bound parameter, and the count of deleted rows is returned, which is 0 when
     * nothing matched.
     */
    public static int delete(Context context, SavedSketchDrawObject obj) {
    	if ( obj == null) {
    		return 0;
    	} else {
	    	int rows_affected = 0;
	    	SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
			dbf.openDataBase();
	    	rows_affected += dbf.execute_delete(TABLE_NAME, "_id = ?", new String [] { String.valueOf(obj.getId()) });
			dbf.close();
	    	return rows_affected; 	    		
    	}
    }

    /**
     * Deletes only draw-object rows whose saved_sketch_id matches; rows in the shape tables are
     * left in place, and deleteAllForSavedSketchCascading removes those as well.
     */
    public static int deleteAllForSavedSketch(Context context, SavedSketch sav) {
    	if ( sav == null) {
    		return 0;
    	} else {
	    	int rows_affected = 0;
	    	SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
			dbf.openDataBase();
	    	rows_affected += dbf.execute_delete(TABLE_NAME, "saved_sketch_id = ?", new String [] { String.valueOf(sav.getId()) });
			dbf.close();
	    	return rows_affected; 	    		
    	}
    }
    
    /**
     * Adds together the rows removed from each shape table and then from the draw-object table.
     * Paths go through their own cascading delete, while the other shape tables use their plain
     * per-sketch delete.
     */
    public static int deleteAllForSavedSketchCascading(Context context, SavedSketch sav) {
    	int rows_affected = 0;
    	rows_affected += SavedSketchLineDAO.deleteAllForSavedSketch(context, sav);
    	rows_affected += SavedSketchOvalDAO.deleteAllForSavedSketch(context, sav);
    	rows_affected += SavedSketchPathDAO.deleteAllForSavedSketchCascading(context, sav);
    	rows_affected += SavedSketchRectDAO.deleteAllForSavedSketch(context, sav);
    	rows_affected += SavedSketchTextDAO.deleteAllForSavedSketch(context, sav);
    	rows_affected += SavedSketchFloodDAO.deleteAllForSavedSketch(context, sav);
    	rows_affected += SavedSketchStampDAO.deleteAllForSavedSketch(context, sav);
    	rows_affected += SavedSketchDrawObjectDAO.deleteAllForSavedSketch(context, sav);
    	return rows_affected;
    	    		
    }

    /**
     * Looks up each column index by name on every call and binds all eleven values, leaving _id
     * for the database. The caller must call prepareForInsert before this and execute after it, as
     * insertFromCache does.
     */
    public static void Bind(InsertHelper iH, SavedSketchDrawObject dr) {
    	int c1 = iH.getColumnIndex("saved_sketch_id");
    	int c2 = iH.getColumnIndex("mode");
    	int c3 = iH.getColumnIndex("paint_style");
    	int c4 = iH.getColumnIndex("paint_join");
    	int c5 = iH.getColumnIndex("paint_cap");
    	int c6 = iH.getColumnIndex("paint_color");
    	int c7 = iH.getColumnIndex("paint_width");
    	int c8 = iH.getColumnIndex("object_id");
    	int c9 = iH.getColumnIndex("paint_text_size");
    	int c10 = iH.getColumnIndex("rotate_angle");
    	int c11 = iH.getColumnIndex("brush_type");

    	iH.bind(c1, dr.getSaved_sketch_id());
    	iH.bind(c2, dr.getMode());
    	iH.bind(c3, dr.getPaint_style());
    	iH.bind(c4, dr.getPaint_join());
    	iH.bind(c5, dr.getPaint_cap());
    	iH.bind(c6, dr.getPaint_color());
    	iH.bind(c7, dr.getPaint_width());
    	iH.bind(c8, dr.getObject_id());
    	iH.bind(c9, dr.getPaint_text_size());
    	iH.bind(c10, dr.getRotate_angle());
    	iH.bind(c11, dr.getBrush_type());
    }
    
    
    /**
     * Each cached object becomes one draw-object row plus, for most modes, one shape row, written
     * in list order with sketchId as the owning sketch. All writes share one transaction on a
     * single helper, which is marked successful only after the loop and every helper close have
     * run.
     */
    public static void insertFromCache(Context context, ArrayList<SketchPadPaintDrawObject> cache, int sketchId) {
    	SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		// Putting every insert in one transaction commits the whole sketch together instead of row
		// by row.
		dbf.getDatabase().beginTransaction();

		
		// There is one InsertHelper per target table, each reused for every row that goes into its
		// table in this call.
		InsertHelper iHObj = new InsertHelper(dbf.getDatabase(), SavedSketchDrawObjectDAO.TABLE_NAME);
		InsertHelper iHLine = new InsertHelper(dbf.getDatabase(), SavedSketchLineDAO.TABLE_NAME);
		InsertHelper iHRect = new InsertHelper(dbf.getDatabase(), SavedSketchRectDAO.TABLE_NAME);
    	InsertHelper iHText = new InsertHelper(dbf.getDatabase(), SavedSketchTextDAO.TABLE_NAME);
    	InsertHelper iHStamp = new InsertHelper(dbf.getDatabase(), SavedSketchStampDAO.TABLE_NAME);
		InsertHelper iHOval = new InsertHelper(dbf.getDatabase(), SavedSketchOvalDAO.TABLE_NAME);
		InsertHelper iHPath = new InsertHelper(dbf.getDatabase(), SavedSketchPathDAO.TABLE_NAME);
		InsertHelper iHPathPoint = new InsertHelper(dbf.getDatabase(), SavedSketchPathPointDAO.TABLE_NAME);
		InsertHelper iHFlood = new InsertHelper(dbf.getDatabase(), SavedSketchFloodDAO.TABLE_NAME);
		
    	for (int i=0; i<cache.size(); i++) {
    		SketchPadPaintDrawObject obj = cache.get(i);
			SavedSketchDrawObject dr = new SavedSketchDrawObject();
			// Rotation and owner id are set for every object, including ones with no paint.
			dr.setRotate_angle(obj.getRotateAngle());
			dr.setSaved_sketch_id(sketchId);
			// When an object has no paint, cap, join, style, color, width, text size and brush
			// type keep the defaults of a new SavedSketchDrawObject.
			if (obj.getDrawPaint() != null) {
					// The enum constant names are stored as text, and getById and
					// getAllForSavedSketch read them back as strings.
					switch(obj.getDrawPaint().getStrokeCap()) {
						case BUTT:
							dr.setPaint_cap("BUTT");
							break;
						case ROUND:
							dr.setPaint_cap("ROUND");
							break;
						case SQUARE:
							dr.setPaint_cap("SQUARE");
							break;
					}
					switch(obj.getDrawPaint().getStrokeJoin()) {
						case BEVEL:
							dr.setPaint_join("BEVEL");
							break;
						case MITER:
							dr.setPaint_join("MITER");
							break;
						case ROUND:
							dr.setPaint_join("ROUND");
							break;
					}
					switch(obj.getDrawPaint().getStyle()) {
						case FILL:
							dr.setPaint_style("FILL");
							break;
						case FILL_AND_STROKE:
							dr.setPaint_style("FILL_AND_STROKE");
							break;
						case STROKE:
							dr.setPaint_style("STROKE");
							break;
					}
					dr.setPaint_color(obj.getDrawPaint().getColor());
					dr.setPaint_width(obj.getDrawPaint().getStrokeWidth());
					dr.setPaint_text_size(obj.getDrawPaint().getTextSize());
					dr.setBrush_type(obj.getBrushType());
				
			}
			// The mode chosen below also decides which shape table, if any, receives a row.
			dr.setMode(obj.getDrawMode());
			SavedSketchPath path;
			SketchPadPaintPath draw;
			// Each branch inserts its shape row first, so the generated row id is known before
			// object_id is set and the draw-object row is written.
			switch(obj.getDrawMode()) {
				case SavedSketchDrawObject.MODE_DRAW:
				case SavedSketchDrawObject.MODE_ERASE:
				case SavedSketchDrawObject.MODE_DRAW_NEON:
					// The path row is bound from an empty SavedSketchPath and only supplies an id
					// to group points. A stroke with three points gives one path row, three point
					// rows sharing pathId, and then a draw-object row whose object_id is pathId.
					path = new SavedSketchPath();
					iHPath.prepareForInsert();
					SavedSketchPathDAO.Bind(iHPath, path);
			    	int pathId = (int)iHPath.execute();
					draw = (SketchPadPaintPath)obj.getDrawObj();
					for (float[] pt : draw.getPathPoints()) {
						iHPathPoint.prepareForInsert();
						SavedSketchPathPointDAO.Bind(iHPathPoint, pt, pathId);
						iHPathPoint.execute();
					}
					dr.setObject_id(pathId);
					break;
				case SavedSketchDrawObject.MODE_LINE:
				case SavedSketchDrawObject.MODE_LINE_NEON:
					// Lines are stored by their two end points, copied one for one from the paint
					// line.
					SketchPadPaintLine line = (SketchPadPaintLine)obj.getDrawObj();
					SavedSketchLine mLine = new SavedSketchLine();
					mLine.setStartX(line.getStartX());
					mLine.setStartY(line.getStartY());
					mLine.setStopX(line.getStopX());
					mLine.setStopY(line.getStopY());
					iHLine.prepareForInsert();
					SavedSketchLineDAO.Bind(iHLine, mLine);
					dr.setObject_id((int)iHLine.execute());
					break;
				case SavedSketchDrawObject.MODE_RECT:
				case SavedSketchDrawObject.MODE_FILLED_RECT_NEON:
				case SavedSketchDrawObject.MODE_FILLED_RECT:
				case SavedSketchDrawObject.MODE_RECT_NEON:
					SketchPadPaintRect rect = (SketchPadPaintRect)obj.getDrawObj();
					SavedSketchRect mRect = new SavedSketchRect();
					// A rect counts as filled unless the paint style string set above is STROKE,
					// so FILL and FILL_AND_STROKE both store true.
					mRect.setIs_filled(dr.getPaint_style() == "STROKE" ? false: true);
					mRect.setLeft(rect.getLeft());
					mRect.setTop(rect.getTop());
					mRect.setRight(rect.getRight());
					mRect.setBottom(rect.getBottom());
					iHRect.prepareForInsert();
					SavedSketchRectDAO.Bind(iHRect, mRect);
			    	dr.setObject_id((int)iHRect.execute());
			    	break;
				case SavedSketchDrawObject.MODE_OVAL:
				case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
				case SavedSketchDrawObject.MODE_FILLED_OVAL:
				case SavedSketchDrawObject.MODE_OVAL_NEON:
					SketchPadPaintOval oval = (SketchPadPaintOval)obj.getDrawObj();
					SavedSketchOval mOval = new SavedSketchOval();
					mOval.setIs_filled(dr.getPaint_style() == "STROKE" ? false: true);
					// An oval is stored as the top-left of its bounding rectangle plus its size.
					// For example, left 10, top 20, right 60 and bottom 50 give start (10, 20),
					// width 50 and height 30.
					mOval.setStartX(oval.getOval().left);
					mOval.setStartY(oval.getOval().top);
					mOval.setWidth(oval.getOval().width());
					mOval.setHeight(oval.getOval().height());
					iHOval.prepareForInsert();
					SavedSketchOvalDAO.Bind(iHOval, mOval);
					dr.setObject_id((int)iHOval.execute());
					break;
				// Fill has no shape table, so object_id is -1, and the paint color is replaced by
				// the object's background color.
				case SavedSketchDrawObject.MODE_FILL:
					dr.setObject_id(-1);
					dr.setPaint_color(obj.getBgColor());
					break;
				case SavedSketchDrawObject.MODE_TEXT:
					SketchPadPaintText text = (SketchPadPaintText)obj.getDrawObj();
					SavedSketchText mText = new SavedSketchText();
					mText.setLeft(text.getLeft());
					mText.setTop(text.getTop());
					mText.setRight(text.getRight());
					mText.setBottom(text.getBottom());
					mText.setText(text.getText());
					iHText.prepareForInsert();
					SavedSketchTextDAO.Bind(iHText, mText);
					dr.setObject_id((int)iHText.execute());
					break;
				// A flood keeps only the point it starts from.
				case SavedSketchDrawObject.MODE_FLOOD:
					SketchPadPaintFlood flood = (SketchPadPaintFlood)obj.getDrawObj();
					SavedSketchFlood mFlood = new SavedSketchFlood();
					mFlood.setX(flood.getX());
					mFlood.setY(flood.getY());
					iHFlood.prepareForInsert();
					SavedSketchFloodDAO.Bind(iHFlood, mFlood);
					dr.setObject_id((int)iHFlood.execute());
					break;
				case SavedSketchDrawObject.MODE_STAMP:
					SketchPadPaintStamp s = (SketchPadPaintStamp)obj.getDrawObj();
					SavedSketchStamp mStamp = new SavedSketchStamp();
					// A stamp keeps its resource id and the rectangle it was drawn into.
					mStamp.setRes_id(s.getRes_id());
					mStamp.setLeft(s.getLeft());
					mStamp.setTop(s.getTop());
					mStamp.setRight(s.getRight());
					mStamp.setBottom(s.getBottom());
					iHStamp.prepareForInsert();
					SavedSketchStampDAO.Bind(iHStamp, mStamp);
					dr.setObject_id((int)iHStamp.execute());
					break;
			}
			// This runs after the switch for every cached object; a mode that matches no case
			// still gets a draw-object row, with object_id left at its default.
			iHObj.prepareForInsert();
			Bind(iHObj, dr);
			iHObj.execute();
		}
		// All nine helpers are closed before the transaction is marked successful and ended.
		iHObj.close();
		iHLine.close();
		iHRect.close();
		iHText.close();
		iHStamp.close();
		iHOval.close();
		iHPath.close();
		iHPathPoint.close();
		iHFlood.close();
		dbf.getDatabase().setTransactionSuccessful();
		dbf.getDatabase().endTransaction();
		dbf.close();
    }
}
