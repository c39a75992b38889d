/*
 * Stores six pen presets (line style, thickness and brush type) in the default SharedPreferences,
 * with one key per field per slot, formed from a prefix plus the slot index. The constructor loads
 * every slot through refreshPresets and sets up matching arrays of names and border views.
 * updatePreset writes one slot back, so a later refreshPresets call returns the change.
 */
package com.solleza.sketchpad.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

public class LineThicknessPresetControl {

    public class LineThicknessPreset {
        public int lineStyle;
        public int lineThickness;
        public float brushType;
    }

    private static String lineThicknessPrefIdentifier = "LineThicknessPresetLT";
    private static String lineStylePrefIdentifier = "LineThicknessPresetLS";
    private static String brushTypePrefIdentifier = "LineThicknessPresetBT";

    public LineThicknessPreset[] presets;
    public String[] presetNames;

    public View[] borderView;

    /**
     * presetNames is built with six fixed entries, so this count and that array must change
     * together.
     */
    public int PRESET_COUNT = 6;

    public LineThicknessPresetControl(Context context) {
        presets = refreshPresets(context);
        presetNames = new String[] {
                "A",
                "B",
                "C",
                "D",
                "E",
                "F"
        };
        // Sized from PRESET_COUNT so it lines up index for index with presets; its entries start
        // null.
        borderView = new View[PRESET_COUNT];
    }

    public LineThicknessPreset[] refreshPresets(Context context) {
        LineThicknessPreset[] presets = new LineThicknessPreset[PRESET_COUNT];
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        for (int i=0; i<PRESET_COUNT; ++i) {
            presets[i] = new LineThicknessPreset();
            presets[i].lineStyle = sp.getInt(lineStylePrefIdentifier + i, LineThicknessPickerDialog.LineDisplayView.LINE_STYLE_NORMAL);
            // With no stored value, slot i defaults to thickness 10*i, so slot 0 gets 0 and slot 5
            // gets 50.
            presets[i].lineThickness = sp.getInt(lineThicknessPrefIdentifier + i, 10*i);
            presets[i].brushType = sp.getFloat(brushTypePrefIdentifier + i, 0.25F);
        }

        return presets;
    }

    /**
     * whichPreset is not checked, and refreshPresets only reads slots 0 to PRESET_COUNT-1, so a
     * value outside that range is stored but never loaded.
     */
    public static void updatePreset(Context context, int whichPreset, int lineThickness, int lineStyle, float brushType) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();

        edit.putInt(lineStylePrefIdentifier + whichPreset, lineStyle);
        edit.putInt(lineThicknessPrefIdentifier + whichPreset, lineThickness);
        edit.putFloat(brushTypePrefIdentifier + whichPreset, brushType);
        // commit writes synchronously, so the new values are in place before this method returns.
        edit.commit();
    }

}
