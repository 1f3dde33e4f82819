/*
 * ListView that can cap its own measured height; setListViewHeight stores the cap and onMeasure
 * applies it.
 */
package com.evvivia.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MaxListView extends ListView {

    /**
     * -1 means no cap; any value from 0 up becomes an upper bound in pixels.
     */
    private int listViewHeight = -1;

    public MaxListView(Context context) {
        super(context);
    }

    public MaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        if (listViewHeight >-1) {
            // The parent's height spec is replaced by AT_MOST the cap. With a cap of 400, the list
            // never measures taller than 400 px, even inside an unbounded parent.
            height = View.MeasureSpec.makeMeasureSpec(listViewHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }
}
