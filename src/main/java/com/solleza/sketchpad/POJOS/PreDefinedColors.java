/*
 * Bundles a ColorImageButton with an int pen color and an int pen id so the three travel and
 * change together. It has no logic: the constructor sets all three fields, and each setter
 * replaces one of them without touching the others.
 */
package com.solleza.sketchpad.POJOS;

import com.solleza.sketchpad.controls.ColorImageButton;

public class PreDefinedColors {
    private ColorImageButton btnPen;
    private int colorPen;
    private int idPen;

    public PreDefinedColors(ColorImageButton btnPen, int colorPen, int idPen){
        this.btnPen = btnPen;
        this.colorPen = colorPen;
        this.idPen = idPen;
    }

    public ColorImageButton getBtnPen() {
        return btnPen;
    }

    public void setBtnPen(ColorImageButton btnPen) {
        this.btnPen = btnPen;
    }

    public int getColorPen() {
        return colorPen;
    }

    public void setColorPen(int colorPen) {
        this.colorPen = colorPen;
    }

    public int getIdPen() {
        return idPen;
    }

    public void setIdPen(int idPen) {
        this.idPen = idPen;
    }

}
