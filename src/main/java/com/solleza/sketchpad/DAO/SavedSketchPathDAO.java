package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchPath;
import com.solleza.sketchpad.POJOS.TempSavedSketch;

/**
 * Stored paths. A path row holds only its id; its points are rows of SavedSketchPathPointDAO. A
 * draw object whose mode is one of 1, 3, 13 points at its path through object_id.
 */
public class SavedSketchPathDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchPath.class);

	/**
	 * The draw-object modes whose object_id points into this table.
	 */
	private static final String MODES = "(1, 3, 13)";

	/**
	 * Returns null when no row has this id. The points are read later, by the path itself.
	 */
	public static SavedSketchPath getById(Context context, int id) {
		SavedSketchPath rtnPath = null;

		String qry = "select _id from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnPath = new SavedSketchPath();
			rtnPath.setId(cur.getInt(0));
		}
		cur.close();
		dbf.close();
		return rtnPath;
	}

	/**
	 * The row has no column but its id, which is left unbound so that the caller's execute
	 * assigns a new one and returns it.
	 */
	public static void Bind(InsertHelper iH, SavedSketchPath path) {
	}

	/**
	 * Removes the sketch's paths and their points. A null sketch returns 0.
	 */
	public static int deleteAllForSavedSketchCascading(Context context, SavedSketch sav) {
		if (sav == null)
			return 0;
		return deleteForDrawObjects(context, SavedSketchDrawObjectDAO.TABLE_NAME, "saved_sketch_id", sav.getId());
	}

	/**
	 * Removes the temp sketch's paths and their points. A null sketch returns 0.
	 */
	public static int deleteAllForTempSavedSketchCascading(Context context, TempSavedSketch sav) {
		if (sav == null)
			return 0;
		return deleteForDrawObjects(context, TempSavedSketchDrawObjectDAO.TABLE_NAME, "temp_saved_sketch_id", sav.getId());
	}

	/**
	 * Points go first, while the draw objects still lead to their paths. Returns the rows removed
	 * from both tables.
	 */
	private static int deleteForDrawObjects(Context context, String objTable, String sketchColumn, int sketchId) {
		String pathIds = "(select object_id from " + objTable + " where " + sketchColumn + " = ? and mode in " + MODES + ")";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		int rows_affected = dbf.execute_delete(SavedSketchPathPointDAO.TABLE_NAME, "saved_sketch_path_id in " + pathIds,
				new String[] { String.valueOf(sketchId) });
		dbf.close();
		return rows_affected + ShapeRows.deleteForSketch(context, TABLE_NAME, MODES, objTable, sketchColumn, sketchId);
	}
}
