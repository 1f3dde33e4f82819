/*
 * Keeps every adapter item as a child laid side by side and scrolls the row by changing scrollX,
 * bounded by maxScrollX, which onLayout recomputes from the total child width. setAdapter and the
 * data observer both go through fillFromAdapter, which rebuilds the children and requests a new
 * layout. onInterceptTouchEvent takes the gesture from the children once the finger moves past the
 * touch slop; onTouchEvent then drags or flings through the Scroller, and a touch that never
 * became a drag counts as a tap on the item under the finger. computeScroll advances a fling each
 * frame.
 */
package com.evvivia.hzh.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out in one horizontal row that the user drags (and flings) sideways. Every item of
 * the adapter is a child view (meant for short lists such as the level strip); a tap on an item
 * reports it to the OnItemClickListener with its adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Exists only from the first event onTouchEvent sees until endTouch, which recycles it.
     */
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Largest allowed scrollX, set in onLayout; 0 when the content is no wider than the view.
     * Before the first layout it is 0, so clamp keeps scrolling at 0.
     */
    private int maxScrollX;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Old children are removed first so they are not offered as convert views to a different
        // adapter; the scroll is reset to the start.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        fillFromAdapter();
    }

    /**
     * Rebuilds the row from the adapter, offering the previous children back as convert views.
     */
    private void fillFromAdapter() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter != null) {
            // Old views are reused by index only when the adapter has a single view type, since
            // with several types the old view at index i may be of another type.
            boolean reuse = adapter.getViewTypeCount() == 1;
            for (int i = 0; i < adapter.getCount(); i++) {
                View convert = reuse && i < old.size() ? old.get(i) : null;
                View child = adapter.getView(i, convert, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // preventRequestLayout true adds each child without its own layout request; the
                // single requestLayout below covers them all.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the row so that the item at position starts at the left edge (as far as the row
     * can scroll).
     */
    @Override
    public void setSelection(int position) {
        // Indexes outside the children are ignored. It uses the child's current left, so it relies
        // on a layout having run after the last fill.
        if (position >= 0 && position < getChildCount()) {
            scroller.forceFinished(true);
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int maxHeight = 0;
        int vPadding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly; any other width, MATCH_PARENT included, is
            // measured unbounded, since the row is meant to be wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + vPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Example: children ending at 360 with no right padding in a 320 wide view give maxScrollX
        // 40. If the content shrank, the current scroll is pulled back into range.
        maxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
        if (getScrollX() != clamp(getScrollX())) {
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScrollX));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts; once the slop is passed, true is returned and
                // the rest of the gesture goes to onTouchEvent instead of the child.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    startDrag(x);
                }
                if (dragging) {
                    // A finger moving left makes lastX - x positive and scrollX grow, so content
                    // follows the finger; e.g. lastX 200, x 180 scrolls 20 px, clamped to
                    // 0..maxScrollX.
                    scrollTo(clamp(getScrollX() + (int) (lastX - x)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum; the fling
                    // uses -vx because scrollX grows as content moves left.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vx = (int) velocityTracker.getXVelocity();
                    if (Math.abs(vx) > minFlingVelocity) {
                        scroller.fling(getScrollX(), 0, -vx, 0, 0, maxScrollX, 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // A touch that never passed the slop is a tap; adding scrollX turns the view x
                    // into content coordinates, matching the children's left and right.
                    clickChildAt(x + getScrollX());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Reports the item under content x-coordinate contentX to the OnItemClickListener.
     */
    private void clickChildAt(float contentX) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                // performItemClick passes the child, its index as the adapter position and the
                // adapter's item id to the OnItemClickListener set on this AdapterView.
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each fling step is clamped again in case maxScrollX changed during the animation.
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return maxScrollX + getWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }
}
