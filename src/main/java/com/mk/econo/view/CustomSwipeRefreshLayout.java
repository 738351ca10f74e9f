/*
 * Swipe-to-refresh layout that stops intercepting a gesture once the finger has moved sideways
 * further than the system touch slop from where it went down. Horizontally scrolling children can
 * then keep the gesture.
 */
package com.mk.econo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Touch slop in pixels for this display's density.
     */
    private final int touchSlop;
    /**
     * X position of the last ACTION_DOWN; each later move is measured from it.
     */
    private float lastTouchX;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Example: with a slop of 16, a down at x=100 followed by a move to x=120 gives 20 > 16,
        // so the layout does not intercept.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // leave horizontal drags to the children
                if (Math.abs(ev.getX() - lastTouchX) > touchSlop)
                    return false;
                break;
            case MotionEvent.ACTION_DOWN:
                MotionEvent copy = MotionEvent.obtain(ev);
                lastTouchX = copy.getX();
                copy.recycle();
        }

        return super.onInterceptTouchEvent(ev);
    }

}
