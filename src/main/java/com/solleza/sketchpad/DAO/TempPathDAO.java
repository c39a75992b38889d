/*
 * Keeps one row of file-location settings in a table: a temp path, a photo path, a thumbnail path
 * and an external-storage flag. insert first clears the table through delete and then adds its
 * row, so getTempPaths normally finds at most one row. Each method opens its own database helper
 * and closes it before returning.
 */
package com.solleza.sketchpad.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solleza.sketchpad.POJOS.TempPath;

public class TempPathDAO {

	public static final String TABLE_NAME = TypeTableMap.getTableNameForType(TempPath.class);

	/**
	 * Returns null when the table is empty. If there are several rows, each loop pass replaces the
	 * result, so the last row read is returned.
	 */
	public static TempPath getTempPaths(Context context) {
		TempPath rtnPaths = null;

		String qry = "select temp_path, photo_path, thumb_path, is_external_storage from "
				+ TABLE_NAME;

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();

		Cursor cur = dbf.execute_query(qry);

		while (cur.moveToNext()) {
			rtnPaths = new TempPath();
			rtnPaths.setTempPath(cur.getString(0));
			rtnPaths.setPhotoPath(cur.getString(1));
			rtnPaths.setThumbPath(cur.getString(2));
			// Booleans are stored as integers: 1 reads as true and any other value reads as false.
			rtnPaths.setIs_external_storage((cur.getInt(3) == 1 ? true : false));
		}

		cur.close();
		dbf.close();

		return rtnPaths;
	}
	
	public static void insert(Context context, TempPath paths) {
		// Clearing the table before inserting is what keeps it to a single row.
		TempPathDAO.delete(context);
		
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		ContentValues cv = new ContentValues();
		
		cv.put("temp_path", paths.getTempPath());
		cv.put("photo_path", paths.getPhotoPath());
		cv.put("thumb_path", paths.getThumbPath());
		cv.put("is_external_storage", (paths.is_external_storage() ? 1 : 0));

		dbf.execute_insert(TABLE_NAME, cv);
		dbf.close();
	}
	
	public static int delete(Context context) {
		int rows_affected = 0;
		
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();
		rows_affected += dbf.execute_delete(TABLE_NAME, null, null);
		dbf.close();
		
		return rows_affected;
	}

}
