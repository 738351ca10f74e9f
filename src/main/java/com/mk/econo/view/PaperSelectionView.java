/*
 * Transparent overlay that fills selected regions with a translucent color. Each entry in polygons
 * is an int array of interleaved x/y values. scalePoints multiplies them by scale (raised to
 * minScale when minScale is nonzero), shifts them by the bounds origin and clamps them to the
 * view. Arrays longer than four values become filled paths; others are drawn as rectangles.
 * Nothing is drawn unless showSelection is true.
 */
package com.mk.econo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PaperSelectionView extends View {

    /**
     * Raw list; onDraw casts each element to int[].
     */
    private ArrayList polygons;
    private float scale, minScale;
    /**
     * ARGB color whose alpha is 0x7d, about half opaque.
     */
    private final int selectionColor = 0x7df47b20;
    private Paint paint;
    private RectF bounds;
    private boolean showSelection;

    public PaperSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaperSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setStrokeWidth(5f);

    }

    private void drawPolygon(Canvas canvas, float[] points) {
        Path p = new Path();
        // With EVEN_ODD filling, areas where the outline overlaps itself are left empty.
        p.setFillType(Path.FillType.EVEN_ODD);

        // Integer division means an odd trailing value is ignored.
        int count = points.length / 2;
        for (int i = 0; i < count; i++) {
            if (i == 0)
                p.moveTo(points[i * 2], points[i * 2 + 1]);
            else
                p.lineTo(points[i * 2], points[i * 2 + 1]);
        }

        p.close();
        canvas.drawPath(p, paint);
    }

    // points are interleaved x/y pairs; scale, offset by bounds and clamp to the view
    private float[] scalePoints(int[] points) {

        float[] newPoints = new float[points.length];
        // Writes the raised value back into the scale field, so it stays in effect. Example: with
        // scale 0.5 and minScale 0.8, the point (100, 50) with bounds left 10 and top 20 maps to
        // (90, 60).
        if (minScale != 0)
            if (scale < minScale)
                scale = minScale;

        for (int i = 0; i < points.length; i++) {
            newPoints[i] = points[i] * scale;
            if (bounds != null)
                newPoints[i] += (i % 2 == 0 ? bounds.left : bounds.top);

            if (newPoints[i] < 0)
                newPoints[i] = 0;
            else if (i % 2 == 0 && newPoints[i] > getWidth())
                newPoints[i] = getWidth();
            else if (i % 2 == 1 && newPoints[i] > getHeight())
                newPoints[i] = getHeight();
        }

        return newPoints;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);

        if (!showSelection)
            return;

        paint.setColor(this.selectionColor);
        if (polygons != null) {
            for (int[] points : (ArrayList<int[]>) polygons) {
                float[] newPoints = scalePoints(points);
                // Exactly four values are read as left, top, right, bottom; more than four make a
                // polygon path.
                if (newPoints.length > 4)
                    drawPolygon(canvas, newPoints);
                else
                    canvas.drawRect(newPoints[0], newPoints[1], newPoints[2], newPoints[3], paint);
            }
        }
        super.onDraw(canvas);

    }

}
