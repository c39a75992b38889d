/*
 * Maps rows of the temp draw-object table to TempSavedSketchDrawObject instances, each carrying
 * the owning sketch id, a mode, paint settings and an object_id. Reads fetch either one row by _id
 * or every row joined to a given TempSavedSketch, in ascending _id order. insert writes one row
 * and returns the object with its new id. The cascading delete calls the line, oval, path, rect
 * and text DAOs before removing the draw-object rows themselves, and TempSavedSketchDAO calls it
 * before deleting the sketch row.
 */
package com.solleza.sketchpad.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solleza.sketchpad.POJOS.TempSavedSketch;
import com.solleza.sketchpad.POJOS.TempSavedSketchDrawObject;

import java.util.ArrayList;

public class TempSavedSketchDrawObjectDAO {
	
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(TempSavedSketchDrawObject.class);

	/**
	 * Returns null when no row has this id. Because id is an int, it is placed directly into the
	 * query text.
	 */
	public static TempSavedSketchDrawObject getById(Context context, int id) {
		TempSavedSketchDrawObject rtnObj = null;

		String qry = "select _id, temp_saved_sketch_id, mode, paint_style, paint_join, paint_cap, paint_color, "
				+ "paint_width, object_id, paint_text_size, brush_type from " + TABLE_NAME + " where _id = " + id;

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();

		Cursor cur = dbf.execute_query(qry);

		while (cur.moveToNext()) {
			rtnObj = new TempSavedSketchDrawObject();
			rtnObj.setId(cur.getInt(0));
			rtnObj.setTemp_saved_sketch_id(cur.getInt(1));
			rtnObj.setMode(cur.getInt(2));
			rtnObj.setPaint_style(cur.getString(3));
			rtnObj.setPaint_join(cur.getString(4));
			rtnObj.setPaint_cap(cur.getString(5));
			rtnObj.setPaint_color(cur.getInt(6));
			rtnObj.setPaint_width(cur.getFloat(7));
			rtnObj.setObject_id(cur.getInt(8));
			rtnObj.setPaint_text_size(cur.getFloat(9));
			// brush_type is read and stored as a float, the same way it is written in insert.
			rtnObj.setBrush_type(cur.getFloat(10));
		}

		cur.close();
		dbf.close();

		return rtnObj;
	}

	/**
	 * The inner join returns only rows whose temp_saved_sketch_id matches an existing temp sketch
	 * row with sav's id. If none match, the result is an empty list, never null. sav must be
	 * non-null, since its id is read while building the query.
	 */
	public static ArrayList<TempSavedSketchDrawObject> getAllForTempSavedSketch(Context context, TempSavedSketch sav) {
		ArrayList<TempSavedSketchDrawObject> rtnObjs = new ArrayList<TempSavedSketchDrawObject>();

		StringBuilder qry = new StringBuilder();

		// Columns are prefixed with the table name because both joined tables have an _id column.
		qry.append("select ").append(TABLE_NAME).append("._id, ").append(TABLE_NAME)
				.append(".temp_saved_sketch_id, ").append(TABLE_NAME).append(".mode, ").append(TABLE_NAME)
				.append(".paint_style, ").append(TABLE_NAME).append(".paint_join, ").append(TABLE_NAME)
				.append(".paint_cap, ").append(TABLE_NAME).append(".paint_color, ").append(TABLE_NAME)
				.append(".paint_width, ").append(TABLE_NAME).append(".object_id, paint_text_size, brush_type from ")
				.append(TABLE_NAME).append(" inner join ").append(TempSavedSketchDAO.TABLE_NAME)
				.append(" on ").append(TempSavedSketchDAO.TABLE_NAME).append("._id = ").append(TABLE_NAME)
				.append(".temp_saved_sketch_id ").append(" where ").append(TempSavedSketchDAO.TABLE_NAME).append("._id = ")
				.append(sav.getId()).append(" order by ").append(TABLE_NAME).append("._id asc");

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();

		Cursor cur = dbf.execute_query(qry.toString());

		while (cur.moveToNext()) {
			TempSavedSketchDrawObject rtnObj = new TempSavedSketchDrawObject();
			rtnObj.setId(cur.getInt(0));
			rtnObj.setTemp_saved_sketch_id(cur.getInt(1));
			rtnObj.setMode(cur.getInt(2));
			rtnObj.setPaint_style(cur.getString(3));
			rtnObj.setPaint_join(cur.getString(4));
			rtnObj.setPaint_cap(cur.getString(5));
			rtnObj.setPaint_color(cur.getInt(6));
			rtnObj.setPaint_width(cur.getFloat(7));
			rtnObj.setObject_id(cur.getInt(8));
			rtnObj.setPaint_text_size(cur.getFloat(9));
			rtnObj.setBrush_type(cur.getFloat(10));

			rtnObjs.add(rtnObj);
		}

		cur.close();
		dbf.close();

		return rtnObjs;
	}

	/**
	 * _id is not written. The generated id is cast to int and set on obj, which is the same object
	 * returned.
	 */
	public static TempSavedSketchDrawObject insert(Context context, TempSavedSketchDrawObject obj) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		cv.put("temp_saved_sketch_id", obj.getTemp_saved_sketch_id());
		cv.put("mode", obj.getMode());
		cv.put("paint_style", obj.getPaint_style());
		cv.put("paint_join", obj.getPaint_join());
		cv.put("paint_cap", obj.getPaint_cap());
		cv.put("paint_color", obj.getPaint_color());
		cv.put("paint_width", obj.getPaint_width());
		cv.put("object_id", obj.getObject_id());
		cv.put("paint_text_size", obj.getPaint_text_size());
		cv.put("brush_type", obj.getBrush_type());

		long id = dbf.execute_insert(TABLE_NAME, cv);
		dbf.close();

		obj.setId((int) id);

		return obj;
	}

	/**
	 * Returns 0 without opening the database when obj is null.
	 */
	public static int delete(Context context, TempSavedSketchDrawObject obj) {
		int rows_affected = 0;

		if (obj == null) {
			return rows_affected;
		}

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		rows_affected += dbf.execute_delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(obj.getId()) });
		dbf.close();

		return rows_affected;
	}

	/**
	 * Removes only this table's rows for the sketch. The per-shape rows are handled by
	 * deleteAllForTempSavedSketchCascading.
	 */
	public static int deleteAllForTempSavedSketch(Context context, TempSavedSketch sav) {
		int rows_affected = 0;

		if (sav == null) {
			return rows_affected;
		}

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		rows_affected += dbf.execute_delete(TABLE_NAME, "temp_saved_sketch_id = ?",
				new String[] { String.valueOf(sav.getId()) });
		dbf.close();

		return rows_affected;
	}

	/**
	 * Per-shape rows are deleted first and the draw-object rows last. The returned count is the
	 * sum of every call. Paths go through SavedSketchPathDAO's own cascading variant rather than a
	 * plain delete.
	 */
	public static int deleteAllForTempSavedSketchCascading(Context context, TempSavedSketch sav) {
		int rows_affected = 0;

		rows_affected += SavedSketchLineDAO.deleteAllForTempSavedSketch(context, sav);
		rows_affected += SavedSketchOvalDAO.deleteAllForTempSavedSketch(context, sav);
		rows_affected += SavedSketchPathDAO.deleteAllForTempSavedSketchCascading(context, sav);
		rows_affected += SavedSketchRectDAO.deleteAllForTempSavedSketch(context, sav);
		rows_affected += SavedSketchTextDAO.deleteAllForTempSavedSketch(context, sav);
		
		rows_affected += deleteAllForTempSavedSketch(context, sav);
		
		return rows_affected;
	}

}
