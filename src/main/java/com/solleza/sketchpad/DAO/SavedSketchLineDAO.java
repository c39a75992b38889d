package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchLine;
import com.solleza.sketchpad.POJOS.TempSavedSketch;

/**
 * Stored straight lines. Rows have no sketch column: a draw object whose mode is one of
 * 2, 14 points at its row through object_id.
 */
public class SavedSketchLineDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchLine.class);

	/**
	 * The draw-object modes whose object_id points into this table.
	 */
	private static final String MODES = "(2, 14)";

	/**
	 * Returns null when no row has this id.
	 */
	public static SavedSketchLine getById(Context context, int id) {
		SavedSketchLine rtnLine = null;

		String qry = "select startX, startY, stopX, stopY from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnLine = new SavedSketchLine();
			rtnLine.setStartX(cur.getFloat(0));
			rtnLine.setStartY(cur.getFloat(1));
			rtnLine.setStopX(cur.getFloat(2));
			rtnLine.setStopY(cur.getFloat(3));
		}
		cur.close();
		dbf.close();
		return rtnLine;
	}

	/**
	 * Binds into the row started by the caller's prepareForInsert. The caller must then call
	 * execute, which returns the new row id.
	 */
	public static void Bind(InsertHelper iH, SavedSketchLine obj) {
		iH.bind(iH.getColumnIndex("startX"), obj.getStartX());
		iH.bind(iH.getColumnIndex("startY"), obj.getStartY());
		iH.bind(iH.getColumnIndex("stopX"), obj.getStopX());
		iH.bind(iH.getColumnIndex("stopY"), obj.getStopY());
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
