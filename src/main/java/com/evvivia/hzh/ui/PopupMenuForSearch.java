package com.evvivia.hzh.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvivia.lifeonline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu of the search screens (goods / shops picker): a column of icon-and-title rows
 * shown under an anchor view. Tapping a row closes the menu and hands its MenuItem to the
 * OnItemSelectedListener; a tap outside just closes it.
 */
public class PopupMenuForSearch {
    private final Context context;
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private PopupWindow popupWindow;

    public PopupMenuForSearch(Context context) {
        this.context = context;
    }

    /**
     * Adds a row with the given id (reported back by MenuItem.getItemId), title and icon.
     */
    public void add(int itemId, String title, Drawable icon) {
        MenuItem item = new MenuItem();
        item.setItemId(itemId);
        item.setTitle(title);
        item.setIcon(icon);
        items.add(item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the rows added so far just below anchor, left-aligned with it.
     */
    public void showDropDown(View anchor) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(4));
        column.setBackground(bg);

        int iconSize = dp(20);
        for (final MenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(context.getResources().getColor(R.color.black));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(10), dp(16), dp(10));
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(dp(8));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
            column.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        popupWindow = new PopupWindow(column, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets a tap outside close the window.
        popupWindow.setBackgroundDrawable(new GradientDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style2);
        popupWindow.showAsDropDown(anchor);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }
}
