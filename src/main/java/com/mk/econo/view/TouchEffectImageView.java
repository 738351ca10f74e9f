/*
 * Image view that dims to 70% opacity while pressed and fires a click on release, but only if the
 * finger never moved more than 20 pixels outside its bounds. It consumes every touch event.
 */
package com.mk.econo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchEffectImageView extends AppCompatImageView {

    /**
     * Set to true only on ACTION_DOWN, and cleared by cancel, outside or drifting too far.
     */
    private boolean pressed;

    public TouchEffectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    private void setTouchEffect(boolean pressed) {
        if (pressed)
            setAlpha(0.7f);
        else
            setAlpha(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTouchEffect(true);
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                // Once a drift has cleared pressed, moving back inside does not restore it, so no
                // click fires for that gesture.
                if (pressed)
                    performClick();
                setTouchEffect(false);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setTouchEffect(false);
                pressed = false;
                break;

            case MotionEvent.ACTION_MOVE:

                float x = event.getX();
                float y = event.getY();

                int w = getWidth();
                int h = getHeight();
                // moving more than 20px outside the view cancels the press
                if (x < -20 || y < -20 || x > w + 20 || y > h + 20) {
                    setTouchEffect(false);
                    pressed = false;
                }

                break;

        }

        // Returning true for ACTION_DOWN as well keeps the later move and up events coming to this
        // view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


}
