package com.solleza.sketchpad.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps the app's database file. Each helper holds its own connection from openDataBase until
 * close; cursors it returns must be read before close.
 */
public class SqliteDatabaseHelper {
	private static final String DB_NAME = "sketchpad.db";

	/**
	 * Tables nothing else creates. saved_sketch, saved_sketch_stamp and user_info are made by the
	 * activity's first-launch steps, and rotate_angle and brush_type are added there too.
	 */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE IF NOT EXISTS saved_sketch_draw_object (_id INTEGER PRIMARY KEY, saved_sketch_id INTEGER, mode INTEGER, "
				+ "paint_style TEXT, paint_join TEXT, paint_cap TEXT, paint_color INTEGER, paint_width NUMERIC, object_id INTEGER, paint_text_size NUMERIC);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_line (_id INTEGER PRIMARY KEY, startX NUMERIC, startY NUMERIC, stopX NUMERIC, stopY NUMERIC);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_oval (_id INTEGER PRIMARY KEY, is_filled NUMERIC, startX NUMERIC, startY NUMERIC, width NUMERIC, height NUMERIC);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_rect (_id INTEGER PRIMARY KEY, is_filled NUMERIC, left NUMERIC, top NUMERIC, right NUMERIC, bottom NUMERIC);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_text (_id INTEGER PRIMARY KEY, left NUMERIC, top NUMERIC, right NUMERIC, bottom NUMERIC, text TEXT);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_flood (_id INTEGER PRIMARY KEY, x INTEGER, y INTEGER);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_path (_id INTEGER PRIMARY KEY);",
		"CREATE TABLE IF NOT EXISTS saved_sketch_path_point (_id INTEGER PRIMARY KEY, saved_sketch_path_id INTEGER, x1 NUMERIC, y1 NUMERIC, x2 NUMERIC, y2 NUMERIC);",
		"CREATE TABLE IF NOT EXISTS temp_saved_sketch (_id INTEGER PRIMARY KEY, background_color INTEGER, current_index INTEGER, "
				+ "thumbnail_path TEXT, background_path TEXT, flattened_path TEXT, is_complete INTEGER, is_loading INTEGER);",
		"CREATE TABLE IF NOT EXISTS temp_saved_sketch_draw_object (_id INTEGER PRIMARY KEY, temp_saved_sketch_id INTEGER, mode INTEGER, "
				+ "paint_style TEXT, paint_join TEXT, paint_cap TEXT, paint_color INTEGER, paint_width NUMERIC, object_id INTEGER, paint_text_size NUMERIC);",
		"CREATE TABLE IF NOT EXISTS temp_paths (_id INTEGER PRIMARY KEY, temp_path TEXT, photo_path TEXT, thumb_path TEXT, is_external_storage INTEGER);"
	};

	private final Context context;
	private SQLiteDatabase database;

	public SqliteDatabaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * Creates the database file and the tables above where they are missing, then leaves the
	 * helper closed.
	 */
	public void createDataBase() {
		openDataBase();
		for (String sql : CREATE_TABLES) {
			database.execSQL(sql);
		}
		close();
	}

	/**
	 * Opens the database file, creating it when absent. Does nothing if this helper is open.
	 */
	public void openDataBase() {
		if (database == null || !database.isOpen()) {
			database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
	}

	/**
	 * Closes this helper's connection; does nothing when it is not open.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public Cursor execute_query(String sql) {
		return database.rawQuery(sql, null);
	}

	public void execute_sql(String sql) {
		database.execSQL(sql);
	}

	/**
	 * Returns the new row id. A failed insert throws, so callers never get a row id of -1.
	 */
	public long execute_insert(String table, ContentValues cv) {
		return database.insertOrThrow(table, null, cv);
	}

	public int execute_update(String table, ContentValues cv, String where, String[] args) {
		return database.update(table, cv, where, args);
	}

	public int execute_delete(String table, String where, String[] args) {
		return database.delete(table, where, args);
	}

	/**
	 * Looks the table up in the open database.
	 */
	public boolean tableExists(Context context, String table) {
		Cursor cur = database.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
				new String[] { table });
		boolean exists = cur.getCount() > 0;
		cur.close();
		return exists;
	}

	/**
	 * Looks the column up in the open database; false when the table does not exist.
	 */
	public boolean columnExists(Context context, String column, String table) {
		Cursor cur = database.rawQuery("PRAGMA table_info(" + DatabaseUtils.sqlEscapeString(table) + ")", null);
		boolean exists = false;
		while (cur.moveToNext()) {
			if (column.equalsIgnoreCase(cur.getString(cur.getColumnIndex("name")))) {
				exists = true;
			}
		}
		cur.close();
		return exists;
	}
}
