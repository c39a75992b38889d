/*
 * Describes one drawing operation of a temporary sketch as plain values: a mode code, paint style,
 * join and cap as strings, and a color, width, text size, brush type and two ids. It mirrors
 * SavedSketchDrawObject but has no rotation angle and names only some of its mode codes. It does
 * no drawing or checking, so code that replays it must translate the stored values.
 */
package com.solleza.sketchpad.POJOS;

public class TempSavedSketchDrawObject {
    /**
     * Each value matches the same-named constant in SavedSketchDrawObject. Codes 5, 7, 12 to 18
     * and 20 to 22 have no name here, but setMode takes any int and still stores them.
     */
    public static final int MODE_DRAW = 1;
    public static final int MODE_LINE = 2;
    public static final int MODE_ERASE = 3;
    public static final int MODE_RECT = 4;
    public static final int MODE_OVAL = 6;
    public static final int MODE_CLEAR = 8;
    public static final int MODE_FILL = 9;
    public static final int MODE_TEXT = 10;
    public static final int MODE_FLOOD = 11;
    public static final int MODE_STAMP = 19;
    /**
     * No constructor is declared, so every field starts at its Java default until its setter runs.
     */
    private int id;
    /**
     * Starts at 0; nothing in this class links it to a TempSavedSketch id.
     */
    private int temp_saved_sketch_id;
    private int mode;             //  one of the MODE_* constants
    private String paint_style;   //stroke or fill
    private String paint_join;    //miter, round etc
    private String paint_cap;     //butt, round
    private int paint_color;      //color
    private float paint_width;    //width of paint
    private float paint_text_size;    //text size
    /**
     * A float, matching the type of the same field in SavedSketchDrawObject.
     */
    private float brush_type;
    /**
     * Kept separate from id; this class does not relate the two.
     */
    private int object_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTemp_saved_sketch_id() {
        return temp_saved_sketch_id;
    }

    public void setTemp_saved_sketch_id(int temp_saved_sketch_id) {
        this.temp_saved_sketch_id = temp_saved_sketch_id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPaint_style() {
        return paint_style;
    }

    public void setPaint_style(String paint_style) {
        this.paint_style = paint_style;
    }

    public String getPaint_join() {
        return paint_join;
    }

    public void setPaint_join(String paint_join) {
        this.paint_join = paint_join;
    }

    public String getPaint_cap() {
        return paint_cap;
    }

    public void setPaint_cap(String paint_cap) {
        this.paint_cap = paint_cap;
    }

    public int getPaint_color() {
        return paint_color;
    }

    public void setPaint_color(int paint_color) {
        this.paint_color = paint_color;
    }

    public float getPaint_width() {
        return paint_width;
    }

    public void setPaint_width(float paint_width) {
        this.paint_width = paint_width;
    }


    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }




    public float getPaint_text_size() {
        return paint_text_size;
    }

    public void setPaint_text_size(float paint_text_size) {
        this.paint_text_size = paint_text_size;
    }

    public float getBrush_type() {
        return brush_type;
    }

    public void setBrush_type(float brush_type) {
        this.brush_type = brush_type;
    }
}
