/*
 * Image view with two selectable scale modes. In MATRIX mode it rebuilds the image matrix on every
 * frame change so that the drawable covers the padded area, scaled uniformly from the top-left
 * corner. FIT_CENTER simply hands scaling to the framework.
 */
package com.mk.econo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CustomScaleTypeImageView extends AppCompatImageView {

    public static final int CUSTOM_SCALE_TYPE_MATRIX = 11;
    public static final int CUSTOM_SCALE_TYPE_FIT_CENTER = 12;

    /**
     * Starts at 0, which matches neither mode, so setFrame leaves the matrix alone until
     * setCustomScaleType is called.
     */
    private int scaleMode;

    public CustomScaleTypeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any value other than the two constants throws and keeps the previous mode.
     */
    public void setCustomScaleType(int scaleMode) throws Exception {
        if(scaleMode == CUSTOM_SCALE_TYPE_MATRIX) {
            this.scaleMode = scaleMode;
            super.setScaleType(ImageView.ScaleType.MATRIX);
        } else if (scaleMode == CUSTOM_SCALE_TYPE_FIT_CENTER) {
            this.scaleMode = scaleMode;
            super.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            throw new Exception("Unknown Custom Scae Type Value!!");
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if(scaleMode == CUSTOM_SCALE_TYPE_MATRIX) {
            final Drawable d = getDrawable();
            if (d != null) {
                // setScale below replaces every earlier value in this matrix, including any
                // translation.
                Matrix m = getImageMatrix();
                // the new frame's size: getWidth() and getHeight() still give the old one here
                final int viewWidth = r - l - getPaddingStart() - getPaddingEnd();
                final int viewHeight = b - t - getPaddingTop() - getPaddingBottom();
                final int dwidth = d.getIntrinsicWidth();
                final int dheight = d.getIntrinsicHeight();

                // scale so the drawable fills the view (center-crop style), anchored at the top-left
                float scale;
                // Compares aspect ratios by cross-multiplying. Example: a 200x100 drawable in a
                // 300x300 view gives 60000 > 30000, so scale = 300/100 = 3, and the 600x300 image
                // fills the height while the overflow on the right is cut off.
                if (dwidth * viewHeight > dheight * viewWidth) {
                    scale = (float) viewHeight / (float) dheight;
                } else {
                    scale = (float) viewWidth / (float) dwidth;
                }
                m.setScale(scale, scale);

                setImageMatrix(m);

            }
        }
        // Called after the matrix is set; it returns whether the frame size changed.
        return super.setFrame(l, t, r, b);
    }
}
