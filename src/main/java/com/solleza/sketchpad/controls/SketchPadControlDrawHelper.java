/*
 * Renders sketch objects (lines, rectangles, ovals, free paths, multi-line text and bitmap stamps)
 * onto an Android Canvas in plain, brush-softened or two-pass neon styles. Each drawing method
 * turns the canvas by the negative of the object's angle about the pad's centre, draws in the
 * unrotated frame, then turns it back, so shapes keep unrotated coordinates and the canvas matrix
 * is left as the caller gave it. For a selected object, drawDashedPathRectangle draws a padded
 * dashed box and records it in a SelectEditItem, and addStretchObjects adds eight handle regions
 * to that same item. getModeFromTouchEvent later tests a touch against those recorded regions to
 * pick a move or stretch submode, and the two translatePoints methods rotate point arrays by an
 * angle or its negative.
 */
package com.solleza.sketchpad.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SavedSketchPath;
import com.solleza.sketchpad.POJOS.SelectEditItem;
import com.solleza.sketchpad.util.ObjectSearchUtil;

/**
 * Every member is static and no state is kept between calls; each draw method only borrows the
 * canvas matrix and restores it before returning.
 */
public class SketchPadControlDrawHelper {

    /**
     * Draws with a brush-adjusted copy from applyBrush, so the caller's Paint keeps its own filter
     * and cap. The pivot uses integer halves of the pad size (a width of 1081 gives 540), and both
     * rotations use that same pivot so they cancel.
     */
    public static void DrawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight, float brushType) {
        Paint thisPaint = SketchPadControlDrawHelper.applyBrush(paint, brushType);

        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        canvas.drawLine(startX, startY, stopX, stopY, thisPaint);
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Draws a blurred glow first and a thin lightened core over it, so the bright centre stays
     * sharp on top of the blur. No brushType is taken; neon styles never go through applyBrush.
     */
    public static void DrawNeonLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        // Glow width is the stroke width raised to at least 4, and the blur radius is three
        // quarters of that: width 2 gives width 4 and radius 3, width 12 gives radius 9. The floor
        // keeps the radius above zero.
        BlurMaskFilter mBlur = new BlurMaskFilter(3f * Math.max(4f, paint.getStrokeWidth())/ 4f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint(paint);
        p.setMaskFilter(mBlur);
        p.setStrokeWidth(Math.max(4f, paint.getStrokeWidth()));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(startX, startY, stopX, stopY, p);

        Paint pW = new Paint(paint);
        // Moves each colour channel halfway toward 255 with integer division and keeps alpha: red
        // 100 becomes 255 - 155/2 = 178, while 255 stays 255. The core is a quarter of the glow
        // width, so it is never thinner than 1.
        pW.setARGB(pW.getAlpha(), (255 - (255 - Color.red(pW.getColor())) / 2), (255 - (255 - Color.green(pW.getColor())) / 2), (255 - (255 - Color.blue(pW.getColor())) / 2));
        pW.setStrokeWidth(p.getStrokeWidth() / 4f);
        pW.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(startX, startY, stopX, stopY, pW);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Rectangle from two corners in the unrotated frame, drawn with a brush-adjusted copy as in
     * DrawLine.
     */
    public static void DrawRect(Canvas canvas, float cornerx1, float cornery1, float cornerx2, float cornery2, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight, float brushType) {
        Paint thisPaint = SketchPadControlDrawHelper.applyBrush(paint, brushType);

        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, thisPaint);
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Same glow-then-core passes as DrawNeonLine, traced around the rectangle given by the two
     * corners.
     */
    public static void DrawNeonRect(Canvas canvas, float cornerx1, float cornery1, float cornerx2, float cornery2, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        BlurMaskFilter mBlur = new BlurMaskFilter(3f * Math.max(4f, paint.getStrokeWidth()) / 4f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint(paint);
        p.setMaskFilter(mBlur);
        p.setStrokeWidth(Math.max(4f, paint.getStrokeWidth()));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, p);

        Paint pW = new Paint(paint);
        pW.setARGB(pW.getAlpha(), (255 - (255 - Color.red(pW.getColor())) / 2), (255 - (255 - Color.green(pW.getColor())) / 2), (255 - (255 - Color.blue(pW.getColor())) / 2));
        pW.setStrokeWidth(p.getStrokeWidth() / 4f);
        pW.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, pW);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * The paint is copied here and again inside applyBrush; only the final copy is switched to
     * FILL, so the caller's stroke style is untouched while the brush's blur still softens the
     * filled edge.
     */
    public static void DrawFilledRect(Canvas canvas, float cornerx1, float cornery1, float cornerx2, float cornery2, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight, float brushType) {
        Paint paintFilled = new Paint(paint);
        paintFilled = SketchPadControlDrawHelper.applyBrush(paintFilled, brushType);
        paintFilled.setStyle(Paint.Style.FILL);

        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, paintFilled);
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Three passes in this order: the blurred glow outline, a fill at half the paint's alpha, then
     * the lightened core outline. Drawing the core last keeps it above the fill.
     */
    public static void DrawNeonFilledRect(Canvas canvas, float cornerx1, float cornery1, float cornerx2, float cornery2, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        BlurMaskFilter mBlur = new BlurMaskFilter(3f * Math.max(4f, paint.getStrokeWidth()) / 4f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint(paint);
        p.setMaskFilter(mBlur);
        p.setStrokeWidth(Math.max(4f, paint.getStrokeWidth()));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, p);

        Paint pF = new Paint(paint);
        // Integer halving: alpha 255 gives 127, alpha 1 gives 0.
        pF.setAlpha(pF.getAlpha() / 2);
        pF.setStyle(Paint.Style.FILL);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, pF);

        Paint pW = new Paint(paint);
        pW.setARGB(pW.getAlpha(), (255 - (255 - Color.red(pW.getColor())) / 2), (255 - (255 - Color.green(pW.getColor())) / 2), (255 - (255 - Color.blue(pW.getColor())) / 2));
        pW.setStrokeWidth(p.getStrokeWidth() / 4f);
        pW.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRect(cornerx1, cornery1, cornerx2, cornery2, pW);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }


    /**
     * ovalRect is the bounding box of the ellipse in the unrotated frame; the brush is applied to
     * a copy as in DrawLine.
     */
    public static void DrawOval(Canvas canvas, RectF ovalRect, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight, float brushType) {
        Paint thisPaint = SketchPadControlDrawHelper.applyBrush(paint, brushType);

        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        canvas.drawOval(ovalRect, thisPaint);
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Glow and core passes as in DrawNeonLine, traced on the ellipse inside ovalRect.
     */
    public static void DrawNeonOval(Canvas canvas, RectF ovalRect, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        BlurMaskFilter mBlur = new BlurMaskFilter(3f * Math.max(4f, paint.getStrokeWidth()) / 4f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint(paint);
        p.setMaskFilter(mBlur);
        p.setStrokeWidth(Math.max(4f, paint.getStrokeWidth()));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawOval(ovalRect, p);

        Paint pW = new Paint(paint);
        pW.setARGB(pW.getAlpha(), (255 - (255 - Color.red(pW.getColor())) / 2), (255 - (255 - Color.green(pW.getColor())) / 2), (255 - (255 - Color.blue(pW.getColor())) / 2));
        pW.setStrokeWidth(p.getStrokeWidth() / 4f);
        pW.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawOval(ovalRect, pW);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Here the canvas is rotated before the paint is prepared, unlike DrawFilledRect; the result
     * is the same because preparing a paint does not touch the canvas. FILL is set only on the
     * copy returned by applyBrush.
     */
    public static void DrawFilledOval(Canvas canvas, RectF ovalRect, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight, float brushType) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);

        Paint paintFilled = SketchPadControlDrawHelper.applyBrush(paint, brushType);
        paintFilled.setStyle(Paint.Style.FILL);
        canvas.drawOval(ovalRect, paintFilled);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Same glow, half-alpha fill and core order as DrawNeonFilledRect, applied to the ellipse.
     */
    public static void DrawNeonFilledOval(Canvas canvas, RectF ovalRect, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        BlurMaskFilter mBlur = new BlurMaskFilter(3f * Math.max(4f, paint.getStrokeWidth()) / 4f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint(paint);
        p.setMaskFilter(mBlur);
        p.setStrokeWidth(Math.max(4f, paint.getStrokeWidth()));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawOval(ovalRect, p);

        Paint pF = new Paint(paint);
        pF.setAlpha(pF.getAlpha() / 2);
        pF.setStyle(Paint.Style.FILL);
        canvas.drawOval(ovalRect, pF);

        Paint pW = new Paint(paint);
        pW.setARGB(pW.getAlpha(), (255 - (255 - Color.red(pW.getColor())) / 2), (255 - (255 - Color.green(pW.getColor())) / 2), (255 - (255 - Color.blue(pW.getColor())) / 2));
        pW.setStrokeWidth(p.getStrokeWidth() / 4f);
        pW.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawOval(ovalRect, pW);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * The path keeps the style already on the paint, so it is stroked or filled as the caller set
     * it; only mask filter, cap and the 1 to 1.1 width change come from applyBrush.
     */
    public static void DrawPath(Canvas canvas, Path path, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight, float brushType) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);

        Paint thisPaint = SketchPadControlDrawHelper.applyBrush(paint, brushType);
        canvas.drawPath(path, thisPaint);
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Glow and core passes as in DrawNeonLine over the free path; the round caps shape the path's
     * open ends.
     */
    public static void DrawNeonPath(Canvas canvas, Path path, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        BlurMaskFilter mBlur = new BlurMaskFilter(3f * Math.max(4f, paint.getStrokeWidth()) / 4f, BlurMaskFilter.Blur.NORMAL);
        Paint p = new Paint(paint);
        p.setMaskFilter(mBlur);
        p.setStrokeWidth(Math.max(4f, paint.getStrokeWidth()));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, p);

        Paint pWhite = new Paint(paint);
        pWhite.setARGB(pWhite.getAlpha(), (255 - (255 - Color.red(pWhite.getColor())) / 2), (255 - (255 - Color.green(pWhite.getColor())) / 2), (255 - (255 - Color.blue(pWhite.getColor())) / 2));
        pWhite.setStrokeWidth(p.getStrokeWidth() / 4f);
        pWhite.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, pWhite);

        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Fits multi-line text into bounds: lines share the height in equal bands, the text size is
     * scaled so the widest line's glyph height fills one band, and a horizontal scale stretches
     * that line to the full width. The same size and scale serve every line, so narrower lines end
     * before the right edge.
     */
    public static void DrawText(Canvas canvas, String text, RectF bounds, Paint paint, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);

        String[] lines = text.split("\n");
        // split drops trailing empty strings, so text made only of newlines gives an empty array;
        // this early return has to undo the rotation itself, or the canvas would stay turned for
        // later drawing.
        if (lines == null || lines.length == 0) {
            canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
            return;
        }

        String longestStr = "";
        float longestStrLen = 0;
        int i;
        // A copy fixed at size 100 with no horizontal scale gives reference metrics that the size
        // formula below scales from.
        Paint textPaint = new Paint(paint);
        textPaint.setStrokeWidth(12f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(100);
        textPaint.setTextScaleX(1);

        //What is the longest string?
        for (i = 0; i < lines.length; i++) {
            // The widest line is chosen by pixel width at size 100, not by character count; with
            // the strict comparison the first of equally wide lines is kept.
            Rect tBounds = new Rect();
            textPaint.getTextBounds(lines[i], 0, lines[i].length(), tBounds);
            if (Math.abs(tBounds.width()) > longestStrLen) {
                longestStrLen = Math.abs(tBounds.width());
                longestStr = lines[i];
            }
        }
        //What is the new scale?
        Rect bounds1 = new Rect();
        textPaint.getTextBounds(longestStr, 0, longestStr.length(), bounds1);
        // h is the widest line's ink height at size 100. Example: bounds 300 high with 3 lines
        // gives target 100; if h is 72, k is about 1.389 and the size about 138.9.
        int h = Math.abs(bounds1.bottom - bounds1.top);
        // RectF.height() is bottom minus top and can be negative; abs lets bounds in either
        // vertical order work, and min(top, bottom) below picks the upper edge for the same
        // reason.
        float target = Math.abs(bounds.height() / lines.length);
        float k = target / h;
        float size = Math.abs(100f * k);
        textPaint.setTextSize(size);

        // Width is measured after the new size is set, so scaleX fits the widest line exactly to
        // the bounds' width: a 250-pixel line in 500-pixel bounds gets scale 2.
        float tWidth = textPaint.measureText(longestStr, 0, longestStr.length());
        float scaleX = Math.abs(bounds.width()) / Math.abs(tWidth);
        textPaint.setTextScaleX(scaleX);


        // Bounds with zero height or zero width give a size or scale of 0, and zero divided by
        // zero gives NaN, which fails both comparisons; in those cases nothing is drawn.
        if (size > 0 && scaleX > 0) {
            for (i = 0; i < lines.length; i++) {
                // Blank or whitespace-only lines are not drawn but still keep their band, because
                // the band position comes from the index i.
                if (lines[i] != null && !lines[i].trim().equals("")) {
                    Rect mBounds = new Rect();
                    textPaint.getTextBounds(lines[i], 0, lines[i].length(), mBounds);
                    int text_h = Math.abs(mBounds.bottom - mBounds.top);
                    // Centres each line in its band: the baseline sits above the band's bottom by
                    // the glyph descent plus half the unused height. Example: band 100 with top 0,
                    // line i = 1, glyph bounds top -70 and bottom 20 (height 90) give an offset of
                    // 20 + 5 = 25, so y = 100 + 100 + 0 - 25 = 175 and the glyphs span 105 to 195.
                    float mTextBaseline = Math.abs(mBounds.bottom) + (Math.abs(bounds.height() / lines.length) - text_h) / 2;
                    canvas.drawText(lines[i], bounds.left, (Math.abs(bounds.height() / lines.length) * i) + Math.abs(bounds.height() / lines.length) + Math.min(bounds.top, bounds.bottom) - mTextBaseline, textPaint);
                }
            }
        }
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Decodes the drawable resource on every call and scales the whole bitmap into bounds; a null
     * source rect means the full image and a null paint means default drawing.
     */
    public static void DrawStamp(Context context, Canvas canvas, int resId, RectF bounds, float rotateAngle, int sketchPadWidth, int sketchPadHeight) {
        canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
        canvas.drawBitmap(bm, null, bounds, null);
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
    }

    /**
     * Returns a new Paint built from the given one. Only the returned copy gets the brush's mask
     * filter and cap, and width 1.1 for a width of 1.
     */
    public static Paint applyBrush(final Paint paint, float brushType) {
        Paint result = new Paint(paint);
        BlurMaskFilter mBlur = null;
        // The base blur is the stroke width divided by 0.75, capped at 5: width 3 gives 4, and any
        // width of 3.75 or more gives 5. It is read from the original paint, so the 1 to 1.1
        // change below does not affect it.
        float blurfactor = Math.min(paint.getStrokeWidth() / (3f / 4f), 5f);
        if (paint.getStrokeWidth() == 1) {
            result.setStrokeWidth(1.1f);
        }

        // brushType picks one of four bands: up to 0.25 a hard edge with no filter, up to 0.5 a
        // SOLID blur, up to 0.75 and above that NORMAL blurs of growing radius. Values below 0
        // land in the first band and values above 1 in the last.
        if (brushType <= 0.25f) {
            float factor = 0.0f;
            blurfactor = Math.max(5f, blurfactor * factor);
            result.setMaskFilter(null);
            result.setStrokeCap(Paint.Cap.BUTT);
        } else if (brushType <= 0.5f) {
            // Radius is the base times 1.6, never below 4: width 3 gives 6.4 and the largest
            // possible is 8. SOLID keeps the stroke's inside solid and blurs only outside it.
            float factor = 1.6f;
            blurfactor = Math.max(4f, blurfactor * factor);
            mBlur = new BlurMaskFilter(blurfactor, BlurMaskFilter.Blur.SOLID);

            result.setMaskFilter(mBlur);
            result.setStrokeCap(Paint.Cap.BUTT);
        } else if (brushType <= 0.75f) {
            // NORMAL blur softens the stroke itself; with factor 2 the radius runs from 4 up to
            // 10, and caps turn round from this band on.
            float factor = 2.0f;
            blurfactor = Math.max(4f, blurfactor * factor);
            mBlur = new BlurMaskFilter(blurfactor, BlurMaskFilter.Blur.NORMAL);

            result.setMaskFilter(mBlur);
            result.setStrokeCap(Paint.Cap.ROUND);
        } else {
            // Softest band: factor 3 gives a radius from 4 up to 15 at the cap.
            float factor = 3.0f;
            blurfactor = Math.max(4f, blurfactor * factor);
            mBlur = new BlurMaskFilter(blurfactor, BlurMaskFilter.Blur.NORMAL);

            result.setMaskFilter(mBlur);
            result.setStrokeCap(Paint.Cap.ROUND);
        }
        return result;
    }

    /**
     * Draws a dashed box around the selected object and returns a SelectEditItem holding that box
     * as its outline rect, with handle regions added for stretchable modes. The box is the shape's
     * extent grown on every side by 5 plus the object's stroke width; it is drawn in the object's
     * rotated frame but stored in unrotated coordinates.
     */
    public static SelectEditItem drawDashedPathRectangle(SketchPadPaintDrawObject drawObject, Canvas canvas, int sketchPadWidth, int sketchPadHeight) {
        int padding = 5;
        // outline...
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xCCFFFFFF); //Semi-transparent white
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(2f);

        // The semi-transparent white set above is replaced by the object's paint colour in every
        // mode that draws, so the dashes take that colour.
        DashPathEffect pe = new DashPathEffect(new float[]{10, 5, 6, 5, 19, 10}, .6f);
        mPaint.setPathEffect(pe);

        SelectEditItem result = new SelectEditItem();

        // Exact class match: a subclass of SketchPadPaintDrawObject skips all of this and gets
        // back a SelectEditItem with nothing set here.
        if (drawObject.getClass() == SketchPadPaintDrawObject.class) {
            SketchPadPaintDrawObject paintObject = drawObject;

            // Modes not listed below draw nothing and leave the outline rect unset.
            switch (paintObject.getDrawMode()) {
                case SavedSketchDrawObject.MODE_DRAW:
                case SavedSketchDrawObject.MODE_DRAW_NEON:
                    SketchPadPaintPath draw = ((SketchPadPaintPath) paintObject.getDrawObj());
                    // getPathExtremes supplies the path's bounding rect; inset with a negative
                    // amount grows it by f on each side, so stroke 3 gives f = 8 and a 100-wide
                    // extent becomes 116 wide.
                    float f = padding + paintObject.getDrawPaint().getStrokeWidth();

                    RectF newRect;
                    Path path = new Path();
                    newRect = SavedSketchPath.getPathExtremes(draw.getPath());
                    newRect.inset(-f, -f);
                    path.addRect(newRect.left, newRect.top, newRect.right, newRect.bottom, Path.Direction.CW);
                    canvas.rotate(-1*drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);

                    mPaint.setColor(paintObject.getDrawPaint().getColor());
                    canvas.drawPath(path, mPaint);

                    canvas.rotate(drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);
                    result.setOutlineRect(newRect);
                    break;
                case SavedSketchDrawObject.MODE_LINE:
                case SavedSketchDrawObject.MODE_LINE_NEON:
                    SketchPadPaintLine line = (SketchPadPaintLine) paintObject.getDrawObj();
                    float margin = padding + paintObject.getDrawPaint().getStrokeWidth();

                    Path path1 = new Path();
                    // Endpoints can come in any order, so min and max normalise them. Example:
                    // (10,20) to (50,5) with stroke 3 gives margin 8 and box (2, -3, 58, 28).
                    RectF newRect1 = new RectF(Math.min(line.getStartX(), line.getStopX()) - margin, Math.min(line.getStartY(), line.getStopY()) - margin, Math.max(line.getStartX(), line.getStopX()) + margin, Math.max(line.getStartY(), line.getStopY()) + margin);
                    path1.addRect(newRect1.left, newRect1.top, newRect1.right, newRect1.bottom, Path.Direction.CW);
                    canvas.rotate(-1*drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);

                    mPaint.setColor(paintObject.getDrawPaint().getColor());
                    canvas.drawPath(path1, mPaint);
                    canvas.rotate(drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);
                    result.setOutlineRect(newRect1);
                    break;
                // Erase strokes get no box drawn and no outline rect set.
                case SavedSketchDrawObject.MODE_ERASE:
                    SketchPadPaintPath erasePath = ((SketchPadPaintPath) paintObject.getDrawObj());
                    break;
                case SavedSketchDrawObject.MODE_RECT:
                case SavedSketchDrawObject.MODE_FILLED_RECT:
                case SavedSketchDrawObject.MODE_RECT_NEON:
                case SavedSketchDrawObject.MODE_FILLED_RECT_NEON:
                    SketchPadPaintRect rect = ((SketchPadPaintRect) paintObject.getDrawObj());
                    float margin1 = padding + paintObject.getDrawPaint().getStrokeWidth();

                    Path path2 = new Path();
                    // Unlike the line case no min or max is applied, so the rect's left and top
                    // are taken as the smaller sides.
                    RectF newRect2 = new RectF(rect.getLeft() - margin1, rect.getTop() - margin1, rect.getRight() + margin1, rect.getBottom() + margin1);
                    path2.addRect(newRect2.left, newRect2.top, newRect2.right, newRect2.bottom, Path.Direction.CW);
                    canvas.rotate(-1*drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);

                    mPaint.setColor(paintObject.getDrawPaint().getColor());
                    canvas.drawPath(path2, mPaint);
                    canvas.rotate(drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);
                    result.setOutlineRect(newRect2);
                    break;
                case SavedSketchDrawObject.MODE_OVAL:
                case SavedSketchDrawObject.MODE_FILLED_OVAL:
                case SavedSketchDrawObject.MODE_OVAL_NEON:
                case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
                    SketchPadPaintOval oval = ((SketchPadPaintOval) paintObject.getDrawObj());
                    float margin2 = padding + paintObject.getDrawPaint().getStrokeWidth();

                    Path path3 = new Path();
                    // Built from the oval's stored bounding RectF, grown by the same margin as the
                    // other shapes.
                    RectF newRect3 = new RectF(oval.getOval().left - margin2, oval.getOval().top - margin2, oval.getOval().right + margin2, oval.getOval().bottom + margin2);
                    path3.addRect(newRect3.left, newRect3.top, newRect3.right, newRect3.bottom, Path.Direction.CW);
                    canvas.rotate(-1*drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);

                    mPaint.setColor(paintObject.getDrawPaint().getColor());
                    canvas.drawPath(path3, mPaint);
                    canvas.rotate(drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);
                    result.setOutlineRect(newRect3);
                    break;
                case SavedSketchDrawObject.MODE_TEXT:
                    SketchPadPaintText text = ((SketchPadPaintText) paintObject.getDrawObj());
                    float margin4 = padding + paintObject.getDrawPaint().getStrokeWidth();

                    Path path5 = new Path();
                    // Text boxes are padded by the stroke width of the object's paint as well,
                    // even though text is drawn filled.
                    RectF newRect5 = new RectF(text.getLeft() - margin4, text.getTop() - margin4, text.getRight() + margin4, text.getBottom() + margin4);
                    path5.addRect(newRect5.left, newRect5.top, newRect5.right, newRect5.bottom, Path.Direction.CW);
                    canvas.rotate(-1*drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);

                    mPaint.setColor(paintObject.getDrawPaint().getColor());
                    canvas.drawPath(path5, mPaint);
                    canvas.rotate(drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);
                    result.setOutlineRect(newRect5);
                    break;
                case SavedSketchDrawObject.MODE_STAMP:
                    SketchPadPaintStamp s = ((SketchPadPaintStamp) paintObject.getDrawObj());
                    float margin5 = padding + paintObject.getDrawPaint().getStrokeWidth();

                    Path path6 = new Path();
                    // Stamps also take their margin from the object's paint stroke width.
                    RectF newRect6 = new RectF(s.getLeft() - margin5, s.getTop() - margin5, s.getRight() + margin5, s.getBottom() + margin5);
                    path6.addRect(newRect6.left, newRect6.top, newRect6.right, newRect6.bottom, Path.Direction.CW);
                    canvas.rotate(-1*drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);

                    mPaint.setColor(paintObject.getDrawPaint().getColor());
                    canvas.drawPath(path6, mPaint);
                    canvas.rotate(drawObject.getRotateAngle(), sketchPadWidth / 2, sketchPadHeight / 2);
                    result.setOutlineRect(newRect6);
                    break;
            }

            // Handles are added only after the switch, because addStretchObjects positions them
            // from the outline rect set there.
            if (SketchPadControlModel.doesModeCreateStretchableObjects(paintObject.getDrawMode())) {
                result = addStretchObjects(result, canvas, paintObject.getRotateAngle(), paintObject.getDrawPaint(), sketchPadWidth, sketchPadHeight);
            }
        }

        return result;
    }

    /**
     * Places eight handles on the outline: an 80 by 80 oval centred on each corner and an 80 by 80
     * square centred on each side's midpoint, all drawn in the object's rotated frame. Each handle
     * rect is stored on editItem in unrotated coordinates for later hit testing, and the same
     * editItem is returned.
     */
    private static SelectEditItem addStretchObjects(SelectEditItem editItem, Canvas canvas, float rotateAngle, Paint objPaint, int sketchPadWidth, int sketchPadHeight) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xCCFFFFFF); //Semi-transparent white
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(4f);

        DashPathEffect pe = new DashPathEffect(new float[]{4,4}, .6f);
        mPaint.setPathEffect(pe);
        RectF cornerRect;

        // Each handle is stroked solid black first and then dashed in semi-transparent white on
        // top, so the gaps between dashes show black rather than the drawing underneath.
        Paint backgroundPaint = new Paint(mPaint);
        backgroundPaint.setPathEffect(null);
        backgroundPaint.setColor(Color.BLACK);

        canvas.rotate(-1 * rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        //LEFT TOP Ellipse
        cornerRect = new RectF();
        // Half the handle size: every handle spans 40 either side of its anchor point.
        float ovalPadding = 40;
        cornerRect.left = editItem.getOutlineRect().left - ovalPadding;
        cornerRect.right = editItem.getOutlineRect().left + ovalPadding;
        cornerRect.top = editItem.getOutlineRect().top - ovalPadding;
        cornerRect.bottom = editItem.getOutlineRect().top + ovalPadding;
        editItem.setCornerLT(cornerRect);
        canvas.drawOval(cornerRect, backgroundPaint);
        canvas.drawOval(cornerRect, mPaint);
        //LEFT BOTTOM Ellipse
        cornerRect = new RectF();
        cornerRect.left = editItem.getOutlineRect().left - ovalPadding;
        cornerRect.right = editItem.getOutlineRect().left + ovalPadding;
        cornerRect.top = editItem.getOutlineRect().bottom - ovalPadding;
        cornerRect.bottom = editItem.getOutlineRect().bottom + ovalPadding;
        editItem.setCornerLB(cornerRect);
        canvas.drawOval(cornerRect, backgroundPaint);
        canvas.drawOval(cornerRect, mPaint);
        //RIGHT BOTTOM Ellipse
        cornerRect = new RectF();
        cornerRect.left = editItem.getOutlineRect().right - ovalPadding;
        cornerRect.right = editItem.getOutlineRect().right + ovalPadding;
        cornerRect.top = editItem.getOutlineRect().bottom - ovalPadding;
        cornerRect.bottom = editItem.getOutlineRect().bottom + ovalPadding;
        editItem.setCornerRB(cornerRect);
        canvas.drawOval(cornerRect, backgroundPaint);
        canvas.drawOval(cornerRect, mPaint);
        //RIGHT TOP Ellipse
        cornerRect = new RectF();
        cornerRect.left = editItem.getOutlineRect().right - ovalPadding;
        cornerRect.right = editItem.getOutlineRect().right + ovalPadding;
        cornerRect.top = editItem.getOutlineRect().top - ovalPadding;
        cornerRect.bottom = editItem.getOutlineRect().top + ovalPadding;
        editItem.setCornerRT(cornerRect);
        canvas.drawOval(cornerRect, backgroundPaint);
        canvas.drawOval(cornerRect, mPaint);
        //LEFT side square
        cornerRect = new RectF();
        // Midpoint of the left edge: an outline with top 200 and bottom 260 gives centre 230, so
        // the square runs from 190 to 270 vertically; a left edge at x 100 gives 60 to 140
        // horizontally.
        cornerRect.top = (editItem.getOutlineRect().bottom - editItem.getOutlineRect().top)/2 + editItem.getOutlineRect().top - ovalPadding;
        cornerRect.bottom =  (editItem.getOutlineRect().bottom - editItem.getOutlineRect().top)/2 + editItem.getOutlineRect().top + ovalPadding;
        cornerRect.left = editItem.getOutlineRect().left - ovalPadding;
        cornerRect.right = editItem.getOutlineRect().left + ovalPadding;
        editItem.setSideL(cornerRect);
        canvas.drawRect(cornerRect, backgroundPaint);
        canvas.drawRect(cornerRect, mPaint);
        //RIGHT side square
        cornerRect = new RectF();
        cornerRect.top = (editItem.getOutlineRect().bottom - editItem.getOutlineRect().top)/2 + editItem.getOutlineRect().top - ovalPadding;
        cornerRect.bottom =  (editItem.getOutlineRect().bottom - editItem.getOutlineRect().top)/2 + editItem.getOutlineRect().top + ovalPadding;
        cornerRect.left = editItem.getOutlineRect().right - ovalPadding;
        cornerRect.right = editItem.getOutlineRect().right + ovalPadding;
        editItem.setSideR(cornerRect);
        canvas.drawRect(cornerRect, backgroundPaint);
        canvas.drawRect(cornerRect, mPaint);
        //TOP side square
        cornerRect = new RectF();
        cornerRect.top = editItem.getOutlineRect().top - ovalPadding;
        cornerRect.bottom = editItem.getOutlineRect().top + ovalPadding;
        cornerRect.left = (editItem.getOutlineRect().right - editItem.getOutlineRect().left)/2 + editItem.getOutlineRect().left - ovalPadding;
        cornerRect.right = (editItem.getOutlineRect().right - editItem.getOutlineRect().left)/2 + editItem.getOutlineRect().left + ovalPadding;
        editItem.setSideT(cornerRect);
        canvas.drawRect(cornerRect, backgroundPaint);
        canvas.drawRect(cornerRect, mPaint);
        //BOTTOM side square
        cornerRect = new RectF();
        cornerRect.top = editItem.getOutlineRect().bottom - ovalPadding;
        cornerRect.bottom = editItem.getOutlineRect().bottom + ovalPadding;
        cornerRect.left = (editItem.getOutlineRect().right - editItem.getOutlineRect().left)/2 + editItem.getOutlineRect().left - ovalPadding;
        cornerRect.right = (editItem.getOutlineRect().right - editItem.getOutlineRect().left)/2 + editItem.getOutlineRect().left + ovalPadding;
        editItem.setSideB(cornerRect);
        canvas.drawRect(cornerRect, backgroundPaint);
        canvas.drawRect(cornerRect, mPaint);

        // Undoes the rotation so the canvas matrix is as it was on entry.
        canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
        return editItem;
    }

    /**
     * Rotates x,y pairs by +angle about the pad centre, the reverse of the -angle turn the draw
     * methods give the canvas for this object. mapPoints writes in place, so the caller's array is
     * overwritten and that same array is returned.
     */
    public static float[] translatePointsToRotateAngle(float[] points, SketchPadPaintDrawObject tDrawObject, int skWidth, int skHeight) {
        Matrix rotMatrix = new Matrix();
        rotMatrix.setRotate(tDrawObject.getRotateAngle(), skWidth / 2, skHeight / 2);
        rotMatrix.mapPoints(points);
        return points;
    }

    /**
     * Rotates by -rtAngle, the same turn the draw methods apply, so for equal angles it undoes
     * translatePointsToRotateAngle; it also overwrites the passed array.
     */
    public static float[] translatePointsFromRotateAngle(float[] points, float rtAngle, int skWidth, int skHeight) {
        Matrix rotMatrix = new Matrix();
        rotMatrix.setRotate(-1 * rtAngle, skWidth / 2, skHeight / 2);
        rotMatrix.mapPoints(points);
        return points;
    }

    /**
     * Chooses black or white for contrast using integer luma weights that sum to 1000; alpha plays
     * no part in the choice. Pure green gives 149 and so black, pure blue gives 29 and so white.
     */
    private static int getContrastingColor(int intColor) {
        // Counting the perceptive luminance - human eye favors green color...
        int r = Color.red(intColor);
        int g = Color.green(intColor);
        int b = Color.blue(intColor);
        int a = Color.alpha(intColor);

        return ((r * 299 + g * 587 + b * 114) / 1000) >= 128 ? 0xFF000000 : 0xFFFFFFFF; //Black at luminance 128 and above, white below
    }

    /**
     * Tests the touch against the regions stored by addStretchObjects: corners first, then the
     * bottom, top, right and left sides, then the outline, and the first hit decides. Handle rects
     * overlap when the outline is under 160 high or wide, and then the earlier test wins. A touch
     * that hits nothing also yields SUBMODE_MOVE, the same as a hit on the outline.
     */
    public static int getModeFromTouchEvent(SelectEditItem sEItem, int skHeight, int skWidth, float canvasRtAngle, float objRtAngle, float x, float y) {

        int result = SelectEditItem.SUBMODE_MOVE;
        if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getCornerLB(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_B_L;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getCornerLT(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_T_L;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getCornerRB(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_B_R;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getCornerRT(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_T_R;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getSideB(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_B;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getSideT(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_T;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getSideR(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_R;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getSideL(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_STR_L;
        } else if(ObjectSearchUtil.checkIfPointInRectangle(sEItem.getOutlineRect(), canvasRtAngle, objRtAngle, skHeight, skWidth, x, y)) {
            result = SelectEditItem.SUBMODE_MOVE;
        }
        return result;
    }

}
