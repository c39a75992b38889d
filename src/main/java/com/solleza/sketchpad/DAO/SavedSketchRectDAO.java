package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchRect;
import com.solleza.sketchpad.POJOS.TempSavedSketch;

/**
 * Stored rectangles. Rows have no sketch column: a draw object whose mode is one of
 * 4, 5, 15, 17 points at its row through object_id.
 */
public class SavedSketchRectDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchRect.class);

	/**
	 * The draw-object modes whose object_id points into this table.
	 */
	private static final String MODES = "(4, 5, 15, 17)";

	/**
	 * Returns null when no row has this id.
	 */
	public static SavedSketchRect getById(Context context, int id) {
		SavedSketchRect rtnRect = null;

		String qry = "select is_filled, left, top, right, bottom from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnRect = new SavedSketchRect();
			rtnRect.setIs_filled(cur.getInt(0) == 1);
			rtnRect.setLeft(cur.getFloat(1));
			rtnRect.setTop(cur.getFloat(2));
			rtnRect.setRight(cur.getFloat(3));
			rtnRect.setBottom(cur.getFloat(4));
		}
		cur.close();
		dbf.close();
		return rtnRect;
	}

	/**
	 * Binds into the row started by the caller's prepareForInsert. The caller must then call
	 * execute, which returns the new row id.
	 */
	public static void Bind(InsertHelper iH, SavedSketchRect obj) {
		iH.bind(iH.getColumnIndex("is_filled"), obj.is_filled());
		iH.bind(iH.getColumnIndex("left"), obj.getLeft());
		iH.bind(iH.getColumnIndex("top"), obj.getTop());
		iH.bind(iH.getColumnIndex("right"), obj.getRight());
		iH.bind(iH.getColumnIndex("bottom"), obj.getBottom());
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
