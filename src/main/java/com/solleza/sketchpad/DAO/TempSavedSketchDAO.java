/*
 * Persists the working copy of a sketch as a table row holding a background colour, a current
 * index, three file paths and complete/loading flags. Both readers build a TempSavedSketch from
 * the last row their query returns. insert and update write the same seven columns, while
 * setComplete and setLoading set one flag on every row at once. Deleting a sketch removes its row
 * and then the files its paths name under the app's files directory. deleteCascadingIfExists first
 * clears the draw objects that belong to the sketch and only then removes the sketch itself.
 */
package com.solleza.sketchpad.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solleza.sketchpad.POJOS.TempSavedSketch;

import java.io.File;

public class TempSavedSketchDAO {

	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(TempSavedSketch.class);

	/**
	 * Returns null when no row exists. If there are several rows, each loop pass overwrites the
	 * result, so the last row read is returned.
	 */
	public static TempSavedSketch getTempSavedSketch(Context context) {
		TempSavedSketch rtnSketch = null;

		String qry = "select _id, background_color, current_index, thumbnail_path, background_path, flattened_path, "
				+ "is_complete, is_loading from " + TABLE_NAME;

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();

		Cursor cur = dbf.execute_query(qry);

		while (cur.moveToNext()) {
			rtnSketch = new TempSavedSketch();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setBackground_color(cur.getInt(1));
			rtnSketch.setCurrent_index(cur.getInt(2));
			rtnSketch.setThumbnail_path(cur.getString(3));
			rtnSketch.setBackground_path(cur.getString(4));
			rtnSketch.setFlattened_path(cur.getString(5));
			rtnSketch.setIs_complete((cur.getInt(6) == 1 ? true : false));
			rtnSketch.setIs_loading((cur.getInt(7) == 1 ? true : false));
		}

		cur.close();
		dbf.close();

		return rtnSketch;
	}
	
	/**
	 * Maps rows the same way as getTempSavedSketch but only reads rows whose is_loading is 0. Once
	 * setLoading has run, this returns null.
	 */
	public static TempSavedSketch getTempSavedSketchNotLoading(Context context) {
		TempSavedSketch rtnSketch = null;

		String qry = "select _id, background_color, current_index, thumbnail_path, background_path, flattened_path, "
				+ "is_complete, is_loading from " + TABLE_NAME + " where is_loading = 0";

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();

		Cursor cur = dbf.execute_query(qry);

		while (cur.moveToNext()) {
			rtnSketch = new TempSavedSketch();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setBackground_color(cur.getInt(1));
			rtnSketch.setCurrent_index(cur.getInt(2));
			rtnSketch.setThumbnail_path(cur.getString(3));
			rtnSketch.setBackground_path(cur.getString(4));
			rtnSketch.setFlattened_path(cur.getString(5));
			rtnSketch.setIs_complete((cur.getInt(6) == 1 ? true : false));
			rtnSketch.setIs_loading((cur.getInt(7) == 1 ? true : false));
		}

		cur.close();
		dbf.close();

		return rtnSketch;
	}
	
	public static void setComplete(Context context) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		// The update has no where clause, so every row in the table is marked complete.
		cv.put("is_complete", 1);

		dbf.execute_update(TABLE_NAME, cv, null, null);
		dbf.close();
	}
	
	public static void setLoading(Context context) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		// Like setComplete, this flags every row, which hides them all from
		// getTempSavedSketchNotLoading.
		cv.put("is_loading", 1);

		dbf.execute_update(TABLE_NAME, cv, null, null);
		dbf.close();
	}

	/**
	 * Writes every column except _id. The id returned by execute_insert is cast to int and stored
	 * back on sav, which is the same object returned. For example, if the insert reports id 5,
	 * sav.getId() returns 5 afterwards.
	 */
	public static TempSavedSketch insert(Context context, TempSavedSketch sav) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		cv.put("background_color", sav.getBackground_color());
		cv.put("current_index", sav.getCurrent_index());
		cv.put("thumbnail_path", sav.getThumbnail_path());
		cv.put("background_path", sav.getBackground_path());
		cv.put("flattened_path", sav.getFlattened_path());
		cv.put("is_complete", (sav.is_complete() ? 1 : 0));
		cv.put("is_loading", (sav.is_loading() ? 1 : 0));

		long id = dbf.execute_insert(TABLE_NAME, cv);
		dbf.close();

		sav.setId((int) id);

		return sav;
	}

	/**
	 * The row is matched by sav's id, so sav must already carry the id of an existing row, for
	 * example one from insert or a reader. _id itself is never rewritten.
	 */
	public static TempSavedSketch update(Context context, TempSavedSketch sav) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		cv.put("background_color", sav.getBackground_color());
		cv.put("current_index", sav.getCurrent_index());
		cv.put("thumbnail_path", sav.getThumbnail_path());
		cv.put("background_path", sav.getBackground_path());
		cv.put("flattened_path", sav.getFlattened_path());
		cv.put("is_complete", (sav.is_complete() ? 1 : 0));
		cv.put("is_loading", (sav.is_loading() ? 1 : 0));

		// The update answers the number of rows changed, so sav keeps its own id.
		dbf.execute_update(TABLE_NAME, cv, "_id = ?", new String[] { String.valueOf(sav.getId()) });
		dbf.close();

		return sav;
	}

	/**
	 * Returns 0 without opening the database when sav is null.
	 */
	public static int delete(Context context, TempSavedSketch sav) {
		int rows_affected = 0;

		if (sav == null) {
			return rows_affected;
		}

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		rows_affected += dbf.execute_delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(sav.getId()) });
		dbf.close();

		// Files are removed only when a row was actually deleted, so an object with no matching
		// row leaves its files on disk. Each path is trimmed and resolved against
		// context.getFilesDir(). Null or blank paths are skipped, and the result of File.delete is
		// ignored.
		if (rows_affected > 0) {
			if (sav.getBackground_path() != null && !sav.getBackground_path().trim().isEmpty()) {
				File f = new File(context.getFilesDir(), sav.getBackground_path().trim());
				f.delete();
			}
			if (sav.getThumbnail_path() != null && !sav.getThumbnail_path().trim().isEmpty()) {
				File f = new File(context.getFilesDir(), sav.getThumbnail_path().trim());
				f.delete();
			}
			if (sav.getFlattened_path() != null && !sav.getFlattened_path().trim().isEmpty()) {
				File f = new File(context.getFilesDir(), sav.getFlattened_path().trim());
				f.delete();
			}
		}

		return rows_affected;
	}
	
	/**
	 * Returns the sum of rows removed from the shape tables, the draw-object table and the sketch
	 * table. Returns 0 when no temp sketch exists.
	 */
	public static int deleteCascadingIfExists(Context context) {
		int rows_affected = 0;
		
		TempSavedSketch temp = getTempSavedSketch(context);
		
		if (temp != null) {
			// Child rows are removed before the sketch row, while temp still holds the id they
			// reference.
			rows_affected += TempSavedSketchDrawObjectDAO.deleteAllForTempSavedSketchCascading(context, temp);
			rows_affected += delete(context, temp);
		}
		
		return rows_affected;
	}

}
