package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchStamp;

/**
 * Stored stamps. Rows have no sketch column: a draw object of mode 19
 * points at its row through object_id.
 */
public class SavedSketchStampDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchStamp.class);

	/**
	 * Returns null when no row has this id.
	 */
	public static SavedSketchStamp getById(Context context, int id) {
		SavedSketchStamp rtnStamp = null;

		String qry = "select res_id, left, top, right, bottom from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnStamp = new SavedSketchStamp();
			rtnStamp.setRes_id(cur.getInt(0));
			rtnStamp.setLeft(cur.getFloat(1));
			rtnStamp.setTop(cur.getFloat(2));
			rtnStamp.setRight(cur.getFloat(3));
			rtnStamp.setBottom(cur.getFloat(4));
		}
		cur.close();
		dbf.close();
		return rtnStamp;
	}

	/**
	 * Binds into the row started by the caller's prepareForInsert. The caller must then call
	 * execute, which returns the new row id.
	 */
	public static void Bind(InsertHelper iH, SavedSketchStamp obj) {
		iH.bind(iH.getColumnIndex("res_id"), obj.getRes_id());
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
		return ShapeRows.deleteForSketch(context, TABLE_NAME, "(19)", SavedSketchDrawObjectDAO.TABLE_NAME, "saved_sketch_id", sav.getId());
	}
}
