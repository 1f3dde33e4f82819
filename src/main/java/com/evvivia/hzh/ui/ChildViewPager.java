/*
 * ViewPager meant to sit inside a vertically scrolling parent. On touch down and on move it asks
 * the parent not to intercept, but only while more than one page view is attached, so horizontal
 * swipes stay with the pager. A release within 5 px of the touch-down point counts as a tap: it
 * goes to the registered OnSingleTouchListener and is consumed. Any other event is handled by
 * ViewPager as usual.
 */
package com.evvivia.hzh.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChildViewPager extends ViewPager {
    OnSingleTouchListener touchListener;
    PointF lastTouch = new PointF();
    public ChildViewPager(Context context) {
        super(context);
    }
    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.x = event.getX();
                lastTouch.y = event.getY();
                //点击屏幕时禁止父ScrollView的触摸事件，避免只能滑动一页  
                if (this.getChildCount() > 1) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //禁止父ScrollView的触摸事件  
                if (this.getChildCount() > 1) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Distance from the down point; down at (100, 200) and up at (103, 204) gives 5,
                // which is not a tap, while up at (102, 203) gives about 3.6, which is.
                float distance = PointF.length(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                if (distance < 5) {
                    onSingleTouch(this);
                    // Returning true keeps this release from ViewPager's own handling.
                    return true;
                }
            // A release that is not a tap falls through to here and then reaches ViewPager
            // normally.
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onSingleTouch(View v) {
        if (touchListener != null) {
            touchListener.onSingleTouch(v);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }
}
