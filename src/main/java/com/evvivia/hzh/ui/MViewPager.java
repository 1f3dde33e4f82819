/*
 * ViewPager whose finger swiping is switched by the scrollable XML attribute, which is read once
 * at inflation.
 */
package com.evvivia.hzh.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evvivia.lifeonline.R;

public class MViewPager extends ViewPager {
    private boolean isScrollable;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MViewPager);
        // Reads the scrollable attribute. Swiping stays off when it is unset or when the pager is
        // built in code.
        isScrollable = typedArray.getBoolean(R.styleable.MViewPager_scrollable, false);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, returning false lets touches pass to the page's children instead of
        // being taken over for a drag.
        if (!isScrollable)
            return false;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also reports the event as unconsumed, so the pager never drags on
        // its own. Pages can still change through setCurrentItem.
        if (!isScrollable)
            return false;

        return super.onTouchEvent(ev);
    }
}
