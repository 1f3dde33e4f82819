/*
 * Plain data holder for one menu entry's icon, launch Intent, numeric id and title; fields start
 * as null or 0, and the setters store values without checks.
 */
package com.evvivia.hzh.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItem {
    private Drawable icon;
    private Intent intent;
    private int itemId;
    private String title;

    public Drawable getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
