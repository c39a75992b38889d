/*
 * Translates a persisted POJO class into the name of its SQLite table; each DAO calls this once to
 * fill its static TABLE_NAME. Types are compared by identity against thirteen class literals. Only
 * those exact classes match: a subclass or any other Type yields null.
 */
package com.solleza.sketchpad.DAO;

import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SavedSketchFlood;
import com.solleza.sketchpad.POJOS.SavedSketchLine;
import com.solleza.sketchpad.POJOS.SavedSketchOval;
import com.solleza.sketchpad.POJOS.SavedSketchPath;
import com.solleza.sketchpad.POJOS.SavedSketchPathPoint;
import com.solleza.sketchpad.POJOS.SavedSketchRect;
import com.solleza.sketchpad.POJOS.SavedSketchStamp;
import com.solleza.sketchpad.POJOS.SavedSketchText;
import com.solleza.sketchpad.POJOS.TempPath;
import com.solleza.sketchpad.POJOS.TempSavedSketch;
import com.solleza.sketchpad.POJOS.TempSavedSketchDrawObject;

import java.lang.reflect.Type;

public class TypeTableMap {
	
	/**
	 * Example: TempSavedSketch.class fails the first nine tests, matches the tenth and returns
	 * "temp_saved_sketch". A class not in the chain returns null, which is then what a DAO's
	 * TABLE_NAME would hold.
	 */
	public static String getTableNameForType(Type dbType) {
		return (dbType == TempPath.class ? "temp_paths" : (dbType == SavedSketch.class ? "saved_sketch" 
				: (dbType == SavedSketchDrawObject.class ? "saved_sketch_draw_object" 
				: (dbType == SavedSketchLine.class ? "saved_sketch_line" 
						:(dbType == SavedSketchOval.class ? "saved_sketch_oval" 
								: (dbType == SavedSketchPath.class ? "saved_sketch_path" 
										: (dbType == SavedSketchPathPoint.class ? "saved_sketch_path_point" 
												: (dbType == SavedSketchRect.class ? "saved_sketch_rect" 
														: (dbType == SavedSketchText.class ? "saved_sketch_text" 
																: (dbType == TempSavedSketch.class ? "temp_saved_sketch" 
																		: (dbType == TempSavedSketchDrawObject.class ? "temp_saved_sketch_draw_object" 
																				: (dbType == SavedSketchFlood.class ? "saved_sketch_flood" 
																								: (dbType == SavedSketchStamp.class ? "saved_sketch_stamp" 
																										: null)))))))))))));
	}

}
