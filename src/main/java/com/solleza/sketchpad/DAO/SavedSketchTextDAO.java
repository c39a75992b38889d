package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchText;
import com.solleza.sketchpad.POJOS.TempSavedSketch;

/**
 * Stored text objects. Rows have no sketch column: a draw object of mode 10
 * points at its row through object_id.
 */
public class SavedSketchTextDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchText.class);

	/**
	 * The draw-object modes whose object_id points into this table.
	 */
	private static final String MODES = "(10)";

	/**
	 * Returns null when no row has this id.
	 */
	public static SavedSketchText getById(Context context, int id) {
		SavedSketchText rtnText = null;

		String qry = "select left, top, right, bottom, text from " + TABLE_NAME + " where _id = ?";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(id) });
		while (cur.moveToNext()) {
			rtnText = new SavedSketchText();
			rtnText.setLeft(cur.getFloat(0));
			rtnText.setTop(cur.getFloat(1));
			rtnText.setRight(cur.getFloat(2));
			rtnText.setBottom(cur.getFloat(3));
			rtnText.setText(cur.getString(4));
		}
		cur.close();
		dbf.close();
		return rtnText;
	}

	/**
	 * Binds into the row started by the caller's prepareForInsert. The caller must then call
	 * execute, which returns the new row id.
	 */
	public static void Bind(InsertHelper iH, SavedSketchText obj) {
		iH.bind(iH.getColumnIndex("left"), obj.getLeft());
		iH.bind(iH.getColumnIndex("top"), obj.getTop());
		iH.bind(iH.getColumnIndex("right"), obj.getRight());
		iH.bind(iH.getColumnIndex("bottom"), obj.getBottom());
		iH.bind(iH.getColumnIndex("text"), obj.getText());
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
