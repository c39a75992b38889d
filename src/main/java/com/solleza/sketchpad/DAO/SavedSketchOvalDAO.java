package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchOval;
import com.solleza.sketchpad.POJOS.TempSavedSketch;

/**
 * Stored ovals. Rows have no sketch column: a draw object whose mode is one of
 * 6, 7, 16, 18 points at its row through object_id.
 */
public class SavedSketchOvalDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchOval.class);

	/**
	 * The draw-object modes whose object_id points into this table.
	 */
	private static final String MODES = "(6, 7, 16, 18)";

	/**
	 * Returns null when no row has this id.
	 */
	public static SavedSketchOval getById(Context context, int id) {
		SavedSketchOval rtnOval = null;

		String qry = "select is_filled, startX, startY, width, height from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnOval = new SavedSketchOval();
			rtnOval.setIs_filled(cur.getInt(0) == 1);
			rtnOval.setStartX(cur.getFloat(1));
			rtnOval.setStartY(cur.getFloat(2));
			rtnOval.setWidth(cur.getFloat(3));
			rtnOval.setHeight(cur.getFloat(4));
		}
		cur.close();
		dbf.close();
		return rtnOval;
	}

	/**
	 * Binds into the row started by the caller's prepareForInsert. The caller must then call
	 * execute, which returns the new row id.
	 */
	public static void Bind(InsertHelper iH, SavedSketchOval obj) {
		iH.bind(iH.getColumnIndex("is_filled"), obj.is_filled());
		iH.bind(iH.getColumnIndex("startX"), obj.getStartX());
		iH.bind(iH.getColumnIndex("startY"), obj.getStartY());
		iH.bind(iH.getColumnIndex("width"), obj.getWidth());
		iH.bind(iH.getColumnIndex("height"), obj.getHeight());
	}

	/**
	 * Removes the rows the sketch's draw objects point at. A null sketch returns 0.
	 */
	public static int deleteAllForSavedSketch(Context context, SavedSketch sav) {
		if (sav == null)
			return 0;
		return ShapeRows.deleteForSketch(context, TABLE_NAME, MODES, SavedSketchDrawObjectDAO.TABLE_NAME, "saved_sketch_id", sav.getId());
	}

	/**
	 * Removes the rows the temp sketch's draw objects point at. A null sketch returns 0.
	 */
	public static int deleteAllForTempSavedSketch(Context context, TempSavedSketch sav) {
		if (sav == null)
			return 0;
		return ShapeRows.deleteForSketch(context, TABLE_NAME, MODES, TempSavedSketchDrawObjectDAO.TABLE_NAME, "temp_saved_sketch_id", sav.getId());
	}
}
