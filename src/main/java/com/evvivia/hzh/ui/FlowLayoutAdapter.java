package com.evvivia.hzh.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Supplies the tags of a FlowLayout: one item view per element of the list, inflated from
 * getItemLayoutID and filled by bindDataToView; a tap on a tag calls onItemClick.
 */
public abstract class FlowLayoutAdapter<T> {
    private final List<T> list;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Layout resource of the tag at position.
     */
    public abstract int getItemLayoutID(int position, T t);

    /**
     * Fills the freshly inflated tag at position with t.
     */
    public abstract void bindDataToView(ViewHolder holder, int position, T t);

    /**
     * The tag at position was tapped.
     */
    public abstract void onItemClick(int position, T t);

    /**
     * Holds one tag's view and finds its sub-views by id (each looked up once).
     */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        /**
         * Sets text on the TextView with id viewId inside the tag.
         */
        public ViewHolder setText(int viewId, CharSequence text) {
            TextView tv = getView(viewId);
            tv.setText(text);
            return this;
        }
    }
}
