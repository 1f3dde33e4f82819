package com.evvivia.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.evvivia.lifeonline.R;

/**
 * ListView with a pull-to-refresh header and a "加载更多" footer. Pulling the list down past the
 * header's height at the top calls IXListViewListener.onRefresh; tapping the footer, or scrolling
 * the list to it, calls onLoadMore. The caller ends each with stopRefresh / stopLoadMore.
 * The header is always row 0 (so adapter item i is at list position i + 1) and the footer follows
 * the last item; neither reports item clicks.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** How much of a finger move turns into header height. */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private float lastY = -1;
    private Scroller scroller;
    private int scrollState = SCROLL_STATE_IDLE;
    private IXListViewListener listViewListener;

    private LinearLayout headerView;
    private View headerContent;
    private TextView headerHint;
    private View headerTimeRow;
    private TextView headerTime;
    private ProgressBar headerProgress;
    private int headerHeight;
    private int headerState = STATE_NORMAL;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        // The header row holds a wrapper whose height is the visible part of the pull; the content
        // stays at its full height, anchored to the wrapper's bottom. (A ListView would measure a
        // row of height 0 at its full height, a LinearLayout keeps it at 0.)
        LinearLayout headerRow = new LinearLayout(context);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.BOTTOM);
        headerRow.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerView, true);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTimeRow = headerView.findViewById(R.id.xlistview_header_time_row);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHeight = headerContent.getLayoutParams().height;
        addHeaderView(headerRow, null, false);

        LinearLayout footerView = new LinearLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, footerView, true);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    /**
     * Turns pull-to-refresh on or off; when off the header stays closed and a pull does nothing.
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the load-more footer (ready for the next load) or hides it.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            setFooterLoading(false);
            footerContent.setVisibility(View.VISIBLE);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a refresh: the header closes and a new pull can start.
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load-more: the footer shows "加载更多" again.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    /**
     * Shows time as the last refresh time in the header.
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
        headerTimeRow.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the header's last-refresh-time line.
     */
    public void setRefreshTimeGone() {
        headerTimeRow.setVisibility(View.GONE);
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        setFooterLoading(true);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void setFooterLoading(boolean loading) {
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerHint.setText(loading ? R.string.xlistview_footer_hint_loading : R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderState(int state) {
        if (state == headerState) {
            return;
        }
        headerState = state;
        switch (state) {
            case STATE_READY:
                headerProgress.setVisibility(View.INVISIBLE);
                headerHint.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerHint.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                headerProgress.setVisibility(View.INVISIBLE);
                headerHint.setText(R.string.xlistview_header_hint_normal);
                break;
        }
    }

    private int getVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) delta + getVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            setHeaderState(getVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    /**
     * Animates the header back: fully closed, or to its full height while a refresh is running.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        if (height == 0) {
            return;
        }
        if (pullRefreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = pullRefreshing ? headerHeight : 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // ACTION_UP / ACTION_CANCEL: a pull past the header's height starts a refresh.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && getVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setVisibleHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll made by the user reaching the footer loads more, and only when there are
        // items (header and footer are the two extra rows).
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * Receives the pull-down refresh and the load-more requests.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
