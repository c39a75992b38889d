package com.solleza.sketchpad.DAO;

import android.content.Context;

/**
 * Shape tables have no sketch column: a draw object whose mode is one of a table's modes holds
 * the id of its row there in object_id. This removes the rows a sketch's draw objects point at.
 */
final class ShapeRows {

	private ShapeRows() {
	}

	/**
	 * modes is an SQL list such as "(2, 14)"; objTable and sketchColumn name the draw-object table
	 * and its sketch column. Returns the number of shape rows removed.
	 */
	static int deleteForSketch(Context context, String shapeTable, String modes, String objTable, String sketchColumn,
			int sketchId) {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		int rows_affected = dbf.execute_delete(shapeTable, "_id in (select object_id from " + objTable + " where "
				+ sketchColumn + " = ? and mode in " + modes + ")", new String[] { String.valueOf(sketchId) });
		dbf.close();
		return rows_affected;
	}
}
