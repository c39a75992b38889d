/*
 * Reads and writes saved-sketch rows in one SQLite table and, on deletion, removes the sketch's
 * image files from app storage. Each method opens its own SqliteDatabaseHelper, runs one
 * statement, closes the cursor before the helper and returns plain objects, so no connection is
 * shared between calls. Full-row queries map the same ten columns by position onto SavedSketch.
 * deleteCascading first removes the sketch's draw objects through SavedSketchDrawObjectDAO and
 * then the row itself.
 */
package com.solleza.sketchpad.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solleza.sketchpad.AppSingleton;
import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchSpinnerObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedSketchDAO {
	/**
	 * Resolved from the SavedSketch class through TypeTableMap once, when this class is loaded.
	 */
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketch.class);

	/**
	 * Returns id and name pairs for one type, sorted by UPPER(name) so case is ignored: "apple"
	 * comes before "Banana", where a plain sort would put "B" (66) before "a" (97). An unmatched
	 * type gives an empty list, not null.
	 */
	public static List<SavedSketchSpinnerObject> getSubsetForSpinner(Context context, int type) {
		List<SavedSketchSpinnerObject> rtnList = new ArrayList<SavedSketchSpinnerObject>();

		String qry = "select _id, name from " + TABLE_NAME + " where Type = " + String.valueOf(type)
				+ " ORDER BY UPPER(name);";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		while (cur.moveToNext()) {
			SavedSketchSpinnerObject rtnSketch = new SavedSketchSpinnerObject();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setName(cur.getString(1));
			rtnList.add(rtnSketch);
		}
		cur.close();
		dbf.close();
		return rtnList;
	}

	/**
	 * Same as getSubsetForSpinner without the type filter, so rows of every type are listed.
	 */
	public static List<SavedSketchSpinnerObject> getAllForSpinner(Context context) {
		List<SavedSketchSpinnerObject> rtnList = new ArrayList<SavedSketchSpinnerObject>();

		String qry = "select _id, name from " + TABLE_NAME + " ORDER BY UPPER(name);";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		while (cur.moveToNext()) {
			SavedSketchSpinnerObject rtnSketch = new SavedSketchSpinnerObject();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setName(cur.getString(1));
			rtnList.add(rtnSketch);
		}
		cur.close();
		dbf.close();
		return rtnList;
	}

	/**
	 * Returns the row with the given _id, or null when none matches; each pass of the loop
	 * overwrites rtnSketch, so with several matches the last one read wins.
	 */
	public static SavedSketch getById(Context context, int id) {
		SavedSketch rtnSketch = null;

		String qry = "select _id, name, modon, background_color, current_index, thumbnail_path, background_path, flattened_path, is_preloaded, type" + " from " + TABLE_NAME + " where _id = "
				+ id;
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		while (cur.moveToNext()) {
			rtnSketch = new SavedSketch();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setName(cur.getString(1));
			rtnSketch.setModon(cur.getLong(2));
			rtnSketch.setBackground_color(cur.getInt(3));
			rtnSketch.setCurrent_index(cur.getInt(4));

			rtnSketch.setThumbnail_path(cur.getString(5));
			rtnSketch.setBackground_path(cur.getString(6));
			rtnSketch.setFlattened_path(cur.getString(7));

			rtnSketch.setIs_preloaded(cur.getInt(8) == 1);
			rtnSketch.setType(cur.getInt(9));

		}
		cur.close();
		dbf.close();
		return rtnSketch;
	}

	/**
	 * Returns null when no row matches. String.valueOf turns a null argument into the text "null",
	 * which is then matched literally. A path such as it's.png is written into the query as
	 * 'it''s.png'.
	 */
	public static SavedSketch getByFlattenedPath(Context context, String flattened_path) {
		SavedSketch rtnSketch = null;

		// single quotes are doubled so the value stays inside the SQL literal
		String qry = "select _id, name, modon, background_color, current_index, thumbnail_path, background_path, flattened_path, is_preloaded, type" + " from " + TABLE_NAME + " where flattened_path = '"
				+ String.valueOf(flattened_path).replace("'", "''") + "'";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		while (cur.moveToNext()) {
			rtnSketch = new SavedSketch();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setName(cur.getString(1));
			rtnSketch.setModon(cur.getLong(2));
			rtnSketch.setBackground_color(cur.getInt(3));
			rtnSketch.setCurrent_index(cur.getInt(4));

			rtnSketch.setThumbnail_path(cur.getString(5));
			rtnSketch.setBackground_path(cur.getString(6));
			rtnSketch.setFlattened_path(cur.getString(7));

			rtnSketch.setIs_preloaded(cur.getInt(8) == 1);
			rtnSketch.setType(cur.getInt(9));

		}
		cur.close();
		dbf.close();
		return rtnSketch;
	}

	/**
	 * The array is sized from the cursor's row count before reading, so the index stays within it;
	 * with no preloaded rows an empty array is returned.
	 */
	public static SavedSketch[] getAllPreloadedSketches(Context context) {
		String qry = "select _id, name, modon, background_color, current_index, thumbnail_path, background_path, flattened_path, is_preloaded, type" + " from " + TABLE_NAME + " where is_preloaded=1;";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		int arrayIndex = 0;
		SavedSketch[] arrayPreloaded = new SavedSketch[cur.getCount()];
		while (cur.moveToNext()) {
			SavedSketch rtnSketch = new SavedSketch();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setName(cur.getString(1));
			rtnSketch.setModon(cur.getLong(2));
			rtnSketch.setBackground_color(cur.getInt(3));
			rtnSketch.setCurrent_index(cur.getInt(4));

			rtnSketch.setThumbnail_path(cur.getString(5));
			rtnSketch.setBackground_path(cur.getString(6));
			rtnSketch.setFlattened_path(cur.getString(7));

			rtnSketch.setIs_preloaded(cur.getInt(8) == 1);
			rtnSketch.setType(cur.getInt(9));
			arrayPreloaded[arrayIndex] = rtnSketch;
			arrayIndex++;
		}
		cur.close();
		dbf.close();
		return arrayPreloaded;
	}

	/**
	 * Writes only the name column of the row with sav's id and returns the same object; the other
	 * fields of sav are not stored.
	 */
	public static SavedSketch updatePreloadedSketchName(Context context, SavedSketch sav) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		cv.put("name", sav.getName());
		// The update answers the number of rows changed, so sav keeps its own id.
		dbf.execute_update(TABLE_NAME, cv, "_id = ?", new String[] { String.valueOf(sav.getId()) });
		dbf.close();
		return sav;
	}

	/**
	 * LIKE makes SQLite ignore ASCII case, and any % or _ in the name acts as a wildcard. Returns
	 * null when nothing matches, and the last matching row when several do.
	 */
	public static SavedSketch getByName(Context context, String name) {
		SavedSketch rtnSketch = null;

		// single quotes are doubled so the value stays inside the SQL literal
		String qry = "select _id, name, modon, background_color, current_index, thumbnail_path, background_path, flattened_path, is_preloaded, type" + " from " + TABLE_NAME + " where name like '"
				+ String.valueOf(name).replace("'", "''") + "'";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.execute_query(qry);
		while (cur.moveToNext()) {
			rtnSketch = new SavedSketch();
			rtnSketch.setId(cur.getInt(0));
			rtnSketch.setName(cur.getString(1));
			rtnSketch.setModon(cur.getLong(2));
			rtnSketch.setBackground_color(cur.getInt(3));
			rtnSketch.setCurrent_index(cur.getInt(4));

			rtnSketch.setThumbnail_path(cur.getString(5));
			rtnSketch.setBackground_path(cur.getString(6));
			rtnSketch.setFlattened_path(cur.getString(7));

			rtnSketch.setIs_preloaded(cur.getInt(8) == 1);
			rtnSketch.setType(cur.getInt(9));

		}
		cur.close();
		dbf.close();
		return rtnSketch;
	}

	/**
	 * Type is always stored as AppSingleton.User_Saved, whatever sav holds, and the new row id is
	 * cast to int and set back on sav.
	 */
	public static SavedSketch insert(Context context, SavedSketch sav) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		cv.put("name", sav.getName());
		cv.put("modon", sav.getModon());
		cv.put("background_color", sav.getBackground_color());
		cv.put("current_index", sav.getCurrent_index());

		cv.put("thumbnail_path", sav.getThumbnail_path());
		cv.put("background_path", sav.getBackground_path());
		cv.put("flattened_path", sav.getFlattened_path());

		cv.put("is_preloaded", sav.is_preloaded() ? 1 : 0);
		cv.put("type", AppSingleton.User_Saved);

		long id = dbf.execute_insert(TABLE_NAME, cv);
		dbf.close();
		sav.setId((int) id);
		return sav;
	}

	/**
	 * Overwrites every column of the row with sav's id and also resets type to
	 * AppSingleton.User_Saved, so a row of another type becomes a user save.
	 */
	public static SavedSketch update(Context context, SavedSketch sav) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();

		cv.put("name", sav.getName());
		cv.put("modon", sav.getModon());
		cv.put("background_color", sav.getBackground_color());
		cv.put("current_index", sav.getCurrent_index());

		cv.put("thumbnail_path", sav.getThumbnail_path());
		cv.put("background_path", sav.getBackground_path());
		cv.put("flattened_path", sav.getFlattened_path());

		cv.put("is_preloaded", sav.is_preloaded() ? 1 : 0);
		cv.put("type", AppSingleton.User_Saved);

		// The update answers the number of rows changed, so sav keeps its own id.
		dbf.execute_update(TABLE_NAME, cv, "_id = ?", new String[] { String.valueOf(sav.getId()) });
		dbf.close();
		return sav;
	}

	/**
	 * A null sketch returns 0 without touching the database.
	 */
	public static int delete(Context context, SavedSketch sav) {
		if (sav == null)
			return 0;

		int rows_affected = 0;

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		rows_affected += dbf.execute_delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(sav.getId()) });
		dbf.close();

		// Files are kept for preloaded sketches and when no row was removed, so a second delete of
		// the same sketch returns 0 and removes nothing.
		if (rows_affected > 0 && !sav.is_preloaded()) {

			// Each path is trimmed and resolved against getFilesDir; null or blank paths are
			// skipped, and the result of File.delete is ignored.
			if (sav.getBackground_path() != null && !sav.getBackground_path().trim().equals(""))
				new File(context.getFilesDir(), sav.getBackground_path().trim()).delete();

			if (sav.getThumbnail_path() != null && !sav.getThumbnail_path().trim().equals(""))
				new File(context.getFilesDir(), sav.getThumbnail_path().trim()).delete();

			if (sav.getFlattened_path() != null && !sav.getFlattened_path().trim().equals(""))
				new File(context.getFilesDir(), sav.getFlattened_path().trim()).delete();

		}

		return rows_affected;
	}

	/**
	 * Adds the count returned by SavedSketchDrawObjectDAO to delete's count: 3 draw-object rows
	 * plus 1 sketch row gives 4. Draw objects go first, then the row and its files.
	 */
	public static int deleteCascading(Context context, SavedSketch sav) {
		if (sav == null)
			return 0;

		int rows_affected = 0;

		rows_affected += SavedSketchDrawObjectDAO.deleteAllForSavedSketchCascading(context, sav);
		rows_affected += delete(context, sav);
		return rows_affected;
	}
}
