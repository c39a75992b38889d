/*
 * Holds the stored fields of one sketch: paths for its flattened image, background and thumbnail,
 * a current index, a background color, a type code, a name and a long value named modon. It has no
 * logic. One constructor fills every field except id, and the other leaves everything but
 * is_preloaded at Java defaults, so callers fill the rest through setters.
 */
package com.solleza.sketchpad.POJOS;

public class SavedSketch {
    /**
     * Neither constructor sets this, so it reads 0 until setId is called.
     */
    private int id;
    private boolean is_preloaded;
    private String flattened_path;
    private String background_path;
    private String thumbnail_path;
    private int current_index;
    private int background_color;
    private int type;
    private String name;
    private long modon;

    /**
     * Takes every field except id; paths and name are stored as given, with no null or empty
     * check.
     */
    public SavedSketch(boolean is_preloaded, String flattened_path,
                       String background_path,
                       String thumbnail_path,
                       int  current_index ,
                       int background_color ,
                       int type,
                       String name ,
                       long modon
    ) {
        this.is_preloaded = is_preloaded;
        this.flattened_path = flattened_path;
        this.background_path = background_path;
        this.thumbnail_path = thumbnail_path;
        this.current_index = current_index;
        this.background_color = background_color;
        this.type = type;
        this.name = name;
        this.modon = modon;
    }

    /**
     * Sets is_preloaded to false explicitly, which matches the boolean default; every other field
     * stays 0, 0L or null.
     */
    public SavedSketch() {
        this.is_preloaded = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModon() {
        return modon;
    }

    public void setModon(long modon) {
        this.modon = modon;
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
     * Named after the field rather than the isX pattern; setIs_preloaded is its matching setter.
     */
    public boolean is_preloaded() {
        return is_preloaded;
    }

    public void setIs_preloaded(boolean is_preloaded) {
        this.is_preloaded = is_preloaded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
