package com.evvivia.hzh.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Title-bar button that shows an image, a text, or both (the image left of the text). It is a
 * TextView, so it also serves where a layout's title-bar button is read as a TextView. Content is
 * centred unless the layout gives its own gravity; an image with no text is centred in the view.
 */
@SuppressLint("AppCompatCustomView")
public class ImageTextView extends TextView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ImageTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerUnlessGiven(attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerUnlessGiven(attrs);
    }

    private void centerUnlessGiven(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * Shows the drawable resource as the button's image, replacing any earlier one.
     */
    public void setImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable image = getCompoundDrawables()[0];
        if (image != null && TextUtils.isEmpty(getText())) {
            // TextView draws the image at the left padding edge; with no text beside it, it is
            // moved to the middle of the content width.
            int space = getWidth() - getPaddingLeft() - getPaddingRight() - image.getBounds().width();
            canvas.save();
            canvas.translate(Math.max(0, space) / 2f, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
