package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.util.PixelUtl;

/**
 * Stand-in for the SmoothRefreshLayout library (me.dkzwm.widget.srl), written for this project
 * from its callers. A layout around one content view (its child from XML) and an optional header:
 * pulling down while the content cannot scroll up, past the header's height, starts a refresh
 * (OnRefreshListener.onRefreshing, header held open); pulling up while the content cannot scroll
 * down, past 64dp, starts a load-more (onLoadingMore) unless load-more is disabled.
 * refreshComplete() ends either, so a new one can start.
 */
public class SmoothRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadingMore();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING_MORE = 2;
    /** Content offset per pixel the finger moves. */
    private static final float RESISTANCE = 0.5f;

    private OnRefreshListener onRefreshListener;
    private View headerView;
    private boolean disableLoadMore;
    private boolean disableLoadMoreWhenContentNotFull;
    private boolean disableWhenAnotherDirectionMove;
    /** When set (material style) the header slides over the content, which stays in place. */
    boolean pinContent;

    private final int touchSlop;
    private final int loadMoreThreshold;
    private int state = STATE_IDLE;
    private float downX;
    private float downY;
    private float dragStartY;
    /** 1 while pulling down, -1 while pulling up, 0 when this layout is not dragging. */
    private int dragDirection;
    private boolean gestureIgnored;
    private int offset;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreThreshold = PixelUtl.dp2px(context, 64);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Replaces the header, which is shown above the content while pulling down and refreshing. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        applyOffset();
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    /** When set, pulling up does not load more while the content is too short to scroll. */
    public void setDisableLoadMoreWhenContentNotFull(boolean disable) {
        disableLoadMoreWhenContentNotFull = disable;
    }

    /** When set, a gesture that first moves sideways is left to the children entirely. */
    public void setDisableWhenAnotherDirectionMove(boolean disable) {
        disableWhenAnotherDirectionMove = disable;
    }

    /** Ends the running refresh or load-more. */
    public void refreshComplete() {
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_IDLE;
        setOffset(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private boolean isLoadMoreAllowed(View content) {
        if (disableLoadMore) {
            return false;
        }
        if (disableLoadMoreWhenContentNotFull && content != null
                && !content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                return false;
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !checkDragStart(ev)) {
                    return true;
                }
                float moved = (ev.getY() - dragStartY) * RESISTANCE;
                setOffset(dragDirection > 0 ? (int) Math.max(0, moved) : (int) Math.min(0, moved));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release();
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragDirection = 0;
        gestureIgnored = false;
    }

    /** Decides whether this gesture becomes a pull; returns true once it has. */
    private boolean checkDragStart(MotionEvent ev) {
        if (dragDirection != 0) {
            return true;
        }
        if (gestureIgnored || state != STATE_IDLE || !isEnabled()) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            return false;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            if (disableWhenAnotherDirectionMove) {
                gestureIgnored = true;
            }
            return false;
        }
        View content = getContentView();
        if (dy > 0 && (content == null || !content.canScrollVertically(-1))) {
            dragDirection = 1;
        } else if (dy < 0 && (content == null || !content.canScrollVertically(1)) && isLoadMoreAllowed(content)) {
            dragDirection = -1;
        } else {
            return false;
        }
        dragStartY = ev.getY();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private int refreshThreshold() {
        return headerView != null && headerView.getHeight() > 0 ? headerView.getHeight() : loadMoreThreshold;
    }

    private void release() {
        if (dragDirection > 0) {
            int threshold = refreshThreshold();
            if (offset >= threshold) {
                state = STATE_REFRESHING;
                setOffset(threshold);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefreshing();
                }
            } else {
                setOffset(0);
            }
        } else {
            boolean reached = -offset >= loadMoreThreshold;
            setOffset(0);
            if (reached) {
                state = STATE_LOADING_MORE;
                if (onRefreshListener != null) {
                    onRefreshListener.onLoadingMore();
                }
            }
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        applyOffset();
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(pinContent && offset > 0 ? 0 : offset);
        }
        if (headerView != null) {
            int height = headerView.getHeight();
            headerView.setTranslationY(offset - height);
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            if (headerView instanceof IRefreshView) {
                float percent = height > 0 ? Math.max(0, offset) / (float) height : 0;
                ((IRefreshView) headerView).onRefreshPositionChanged(percent, state == STATE_REFRESHING);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
