/*
 * ImageView that loads URLs through Glide with full disk caching and picks a scale type per
 * loader: CENTER_CROP by default and for setImageUrl, FIT_XY for setImageUrl2, and FIT_CENTER for
 * setImageUrl3. Unlike NetImageView, it sets no placeholder or default image and applies no
 * transform.
 */
package com.evvivia.hzh.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

@SuppressLint("AppCompatCustomView")
public class NetImageView2 extends ImageView {
    public NetImageView2(Context context) {
        super(context);
        defaultImage();
    }

    public NetImageView2(Context context, Bitmap bm) {
        super(context);
        defaultImage();
    }

    public NetImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public NetImageView2(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultImage();
    }

    public NetImageView2(Context context, String url) {
        super(context);
        defaultImage();
    }

    /**
     * Each constructor sets CENTER_CROP, so images fill the view and the overflow is cropped,
     * until a loader picks another mode.
     */
    private void defaultImage() {
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageUrl(String url) {
        this.setScaleType(ScaleType.CENTER_CROP);
        // dontAnimate shows the result without Glide's default crossfade; setImageUrl2 and
        // setImageUrl3 keep the crossfade.
        Glide.with(getContext()).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }

    public void setImageUrl2(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }

    public void setImageUrl3(String url) {
        this.setScaleType(ScaleType.FIT_CENTER);
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }
}
