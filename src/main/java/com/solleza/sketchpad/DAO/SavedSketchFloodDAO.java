package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchFlood;

/**
 * Stored flood fills. Rows have no sketch column: a draw object of mode 11
 * points at its row through object_id.
 */
public class SavedSketchFloodDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchFlood.class);

	/**
	 * Returns null when no row has this id.
	 */
	public static SavedSketchFlood getById(Context context, int id) {
		SavedSketchFlood rtnFlood = null;

		String qry = "select x, y from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnFlood = new SavedSketchFlood();
			rtnFlood.setX(cur.getInt(0));
			rtnFlood.setY(cur.getInt(1));
		}
		cur.close();
		dbf.close();
		return rtnFlood;
	}

	/**
	 * Binds into the row started by the caller's prepareForInsert. The caller must then call
	 * execute, which returns the new row id.
	 */
	public static void Bind(InsertHelper iH, SavedSketchFlood obj) {
		iH.bind(iH.getColumnIndex("x"), obj.getX());
		iH.bind(iH.getColumnIndex("y"), obj.getY());
	}

	/**
	 * Removes the rows the sketch's draw objects point at. A null sketch returns 0.
	 */
	public static int deleteAllForSavedSketch(Context context, SavedSketch sav) {
		if (sav == null)
			return 0;
		return ShapeRows.deleteForSketch(context, TABLE_NAME, "(11)", SavedSketchDrawObjectDAO.TABLE_NAME, "saved_sketch_id", sav.getId());
	}
}
