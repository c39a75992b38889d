/*
 * Holds one temporary sketch record: paths to its flattened image, background and thumbnail, a
 * current index, a background color, and two flags named is_complete and is_loading. It carries no
 * logic. The empty constructor leaves every field at its Java default, so both flags start false
 * and the paths stay null until setters fill them.
 */
package com.solleza.sketchpad.POJOS;

public class TempSavedSketch {
    private int id;
    private String flattened_path;
    private String background_path;
    private String thumbnail_path;
    private int current_index;
    private int background_color;
    private boolean is_complete;
    private boolean is_loading;

    /**
     * Sets nothing, so id, current_index and background_color read 0 until assigned.
     */
    public TempSavedSketch() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBackground_color() {
        return background_color;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public int getCurrent_index() {
        return current_index;
    }

    public void setCurrent_index(int current_index) {
        this.current_index = current_index;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
    }

    public String getBackground_path() {
        return background_path;
    }

    public void setBackground_path(String background_path) {
        this.background_path = background_path;
    }

    public String getFlattened_path() {
        return flattened_path;
    }

    public void setFlattened_path(String flattened_path) {
        this.flattened_path = flattened_path;
    }

    /**
     * Getters use the field names rather than the isX form; setIs_complete and setIs_loading are
     * their setters.
     */
    public boolean is_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public boolean is_loading() {
        return is_loading;
    }

    public void setIs_loading(boolean is_loading) {
        this.is_loading = is_loading;
    }
}
