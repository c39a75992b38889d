package com.solleza.sketchpad;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android would (the launcher activity, in landscape) under Robolectric,
 * prints what shows and writes a PNG of the window. Not a test: its name keeps it out of the
 * default test run; README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SketchPadActivity activity = TestSupport.launch().get();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) continue;
			CharSequence title = Shadows.shadowOf(dialog).getTitle();
			System.out.println("Dialog: " + (title != null && title.length() > 0 ? title : "(start menu)"));
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("start.png", "target/app-start.png")).getAbsoluteFile();
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Window written to " + out);
	}

	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println(indent + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
