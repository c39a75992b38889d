package com.solleza.sketchpad.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageButton;

import com.solleza.sketchpad.util.ObjectSearchUtil;

/**
 * A button filled with its colour. When selected (the pen's colour) it shows a frame in black or
 * white, whichever stands out against the colour.
 */
public class ColorImageButton extends ImageButton {

	private Paint framePaint = new Paint();

	public ColorImageButton(Context context, int color) {
		super(context);
		setBackgroundColor(color);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(6);
		framePaint.setColor(ObjectSearchUtil.getBestContrastColor(color));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			canvas.drawRect(3, 3, getWidth() - 3, getHeight() - 3, framePaint);
		}
	}
}
