package me.dkzwm.widget.srl.extra;

/**
 * Stand-in for the SmoothRefreshLayout library's refresh-view hook, written for this project: a
 * header implementing it is told how far it is pulled out and whether a refresh is running.
 */
public interface IRefreshView {

    /**
     * @param percent    shown part of the header: 0 hidden, 1 fully out (more when over-pulled)
     * @param refreshing whether the layout is refreshing
     */
    void onRefreshPositionChanged(float percent, boolean refreshing);
}
