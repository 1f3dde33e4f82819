/*
 * ImageView that shows the photo_default image, stretched with FIT_XY, from construction and then
 * loads a remote URL into itself through Glide. The setImageUrl variants differ only in scale
 * type, placeholder, crossfade and the GlideRoundTransform applied. Each caches both the source
 * and the transformed result on disk. Glide ties each request to the view's Context, and a new
 * load into the same view replaces the pending one.
 */
package com.evvivia.hzh.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvivia.lifeonline.R;

@SuppressLint("AppCompatCustomView")
public class NetImageView extends ImageView {
    public NetImageView(Context context) {
        super(context);
        defaultImage();
    }

    public NetImageView(Context context, Bitmap bm) {
        super(context);
        defaultImage();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public NetImageView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultImage();
    }

    /**
     * Loads url right after the default image is set, so the placeholder shows until Glide
     * delivers the result.
     */
    public NetImageView(Context context, String url) {
        super(context);
        defaultImage();
        setImageUrl(url);
    }

    public NetImageView(Context context, String url, ImageView.ScaleType st) {
        super(context);
        defaultImage();
        // st replaces the default's FIT_XY and survives setImageUrl; the other loaders reset the
        // scale type to FIT_XY.
        this.setScaleType(st);
        setImageUrl(url);
    }

    /**
     * Called by every constructor so the view is never blank before a load and FIT_XY is the
     * starting scale type.
     */
    private void defaultImage() {
        setImageResource(R.mipmap.photo_default);
        this.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Leaves the scale type untouched, unlike the other loaders. The placeholder shows while
     * loading, and dontAnimate swaps in the result without a crossfade. The bitmap goes through
     * GlideRoundTransform with argument 5.
     */
    public void setImageUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .placeholder(R.mipmap.photo_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GlideRoundTransform(getContext(), 5))
                .into(this);
    }

    /**
     * No transform is applied, so the image is shown as loaded and stretched by FIT_XY.
     */
    public void setImageUrl2(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext())
                .load(url)
                .placeholder(R.mipmap.photo_default)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this);
    }

    /**
     * Same request as setImageUrlForNewGoods, with FIT_XY forced first.
     */
    public void setImageUrlForAd(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GlideRoundTransform(getContext(), 5))
                .placeholder(R.mipmap.photo_default)
                .into(this);
    }

    public void setImageUrlForNewGoods(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GlideRoundTransform(getContext(), 5))
                .placeholder(R.mipmap.photo_default)
                .into(this);
    }

    /**
     * Same as setImageUrlForNewGoods, except that GlideRoundTransform receives 10 instead of 5.
     */
    public void setImageUrlForNewGoods10(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GlideRoundTransform(getContext(), 10))
                .placeholder(R.mipmap.photo_default)
                .into(this);
    }

    public void setImageUrlad(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext())
                .load(url)
                .placeholder(R.mipmap.photo_default)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this);
    }

    /**
     * Like setImageUrlad, but the splash image is the placeholder instead of photo_default.
     */
    public void setImageUrlad1(String url) {
        this.setScaleType(ScaleType.FIT_XY);
        Glide.with(getContext())
                .load(url)
                .placeholder(R.mipmap.splash)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this);
    }
}
