/*
 * ViewPager whose swiping can be switched off. While paging is disabled, both touch hooks return
 * false without calling ViewPager, so touches pass elsewhere. Exceptions from ViewPager's own
 * touch handling are caught and replaced by the current flag.
 */
package com.mk.econo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SimpleControlViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public SimpleControlViewPager(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The && short-circuits, so a disabled pager never passes events on and cannot start a
            // drag.
            return pagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // After an exception, the result is just whether paging is enabled.
            return pagingEnabled;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return pagingEnabled && super.onTouchEvent(ev);
        } catch (Exception e) {
            return pagingEnabled;
        }
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

}
