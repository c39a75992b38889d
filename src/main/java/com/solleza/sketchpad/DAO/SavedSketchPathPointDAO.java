package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;

import com.solleza.sketchpad.POJOS.SavedSketchPathPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored path points, each row one {x1, y1, x2, y2} of the path saved_sketch_path_id.
 */
public class SavedSketchPathPointDAO {
	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(SavedSketchPathPoint.class);

	/**
	 * Returns the path's points in the order they were inserted, or an empty list.
	 */
	public static List<SavedSketchPathPoint> getAllForSavedSketchPath(Context context, int pathId) {
		List<SavedSketchPathPoint> rtnList = new ArrayList<SavedSketchPathPoint>();

		String qry = "select x1, y1, x2, y2 from " + TABLE_NAME + " where saved_sketch_path_id = ? order by _id asc";
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		Cursor cur = dbf.getDatabase().rawQuery(qry, new String[] { String.valueOf(pathId) });
		while (cur.moveToNext()) {
			SavedSketchPathPoint rtnPoint = new SavedSketchPathPoint();
			rtnPoint.setX1(cur.getFloat(0));
			rtnPoint.setY1(cur.getFloat(1));
			rtnPoint.setX2(cur.getFloat(2));
			rtnPoint.setY2(cur.getFloat(3));
			rtnList.add(rtnPoint);
		}
		cur.close();
		dbf.close();
		return rtnList;
	}

	/**
	 * Binds pt {x1, y1, x2, y2} of path pathId into the row started by the caller's
	 * prepareForInsert. The caller must then call execute.
	 */
	public static void Bind(InsertHelper iH, float[] pt, int pathId) {
		iH.bind(iH.getColumnIndex("saved_sketch_path_id"), pathId);
		iH.bind(iH.getColumnIndex("x1"), pt[0]);
		iH.bind(iH.getColumnIndex("y1"), pt[1]);
		iH.bind(iH.getColumnIndex("x2"), pt[2]);
		iH.bind(iH.getColumnIndex("y2"), pt[3]);
	}
}
