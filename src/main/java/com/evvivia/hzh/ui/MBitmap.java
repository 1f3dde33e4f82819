/*
 * Process-wide holder for one Bitmap; each setBitmap replaces the previous one, and getBitmap
 * returns null until one is set.
 */
package com.evvivia.hzh.ui;

import android.graphics.Bitmap;

public class MBitmap {
    private static Bitmap bitmap;

    private MBitmap(){}

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        MBitmap.bitmap = bitmap;
    }
}
