package com.solleza.sketchpad.POJOS;

import android.content.Context;
import android.widget.RadioButton;

public class SelectEditRadioButton extends RadioButton {
    /**
     * Each button keeps its own flag; a new button starts clickable.
     */
    private boolean canBeClicked;

    public SelectEditRadioButton(Context context) {
        super(context);
        setCanBeClicked(true);

    }

    public boolean isCanBeClicked() {
        return canBeClicked;
    }

    public void setCanBeClicked(boolean canBeClicked) {
        this.canBeClicked = canBeClicked;
    }
}
