package com.solleza.sketchpad.POJOS;

import android.content.Context;
import android.widget.RadioButton;

public class SelectEditRadioButton extends RadioButton {
    /**
     * Static, so one flag is shared by every instance. Setting it on one button affects all of
     * them, and each new button resets it to true.
     */
    private static boolean canBeClicked;

    public SelectEditRadioButton(Context context) {
        super(context);
        setCanBeClicked(true);

    }

    public boolean isCanBeClicked() {
        return canBeClicked;
    }

    public void setCanBeClicked(boolean canBeClicked) {
        SelectEditRadioButton.canBeClicked = canBeClicked;
    }
}
