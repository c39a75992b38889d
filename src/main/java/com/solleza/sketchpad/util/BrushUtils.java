package com.solleza.sketchpad.util;

public class BrushUtils {
	public static final int BRUSH_TYPE_NORMAL = 1;
	public static final int BRUSH_TYPE_MEDIUM = 2;
	public static final int BRUSH_TYPE_SOFT = 3;
	public static final int BRUSH_TYPE_VSOFT = 4;
}
