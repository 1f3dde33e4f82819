/*
 * Image view for ad pictures that shows the default photo, stretched with FIT_XY, from
 * construction in every constructor until a remote image is loaded with Glide. setImageUrl loads
 * without animation, caches every version on disk and keeps the default photo as placeholder;
 * setRoundImageUrl applies a rounded-corner transform with radius 7.
 */
package com.evvivia.hzh.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvivia.lifeonline.R;

@SuppressLint("AppCompatCustomView")
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
        defaultImage();
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultImage();
    }

    /**
     * Run by all three constructors, so the view is never blank before a load starts, whether it
     * is inflated from XML or built in code.
     */
    private void defaultImage() {
        setImageResource(R.mipmap.photo_default);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.photo_default).into(this);
    }
    public void setRoundImageUrl(String url){
        Glide.with(getContext()).load(url).bitmapTransform(new GlideRoundTransform(getContext(), 7)).into(this);
    }
}
