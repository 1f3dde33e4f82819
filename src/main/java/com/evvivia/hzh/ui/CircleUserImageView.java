/*
 * Image view for circular user pictures; every constructor sets FIT_XY scaling, and the url
 * constructor starts a load at once. The three loaders all crop to a circle through
 * GlideCircleTransform without fade animation and differ only in disk caching: setImageUrl keeps
 * Glide's default, setImageUrl2 disables it so each load goes back to the source, and setImageUrl3
 * caches every version.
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
public class CircleUserImageView extends ImageView {

    public CircleUserImageView(Context context) {
        super(context);
        defaultImage();
    }

    public CircleUserImageView(Context context, Bitmap bitmap) {
        super(context);
        defaultImage();
    }

    public CircleUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public CircleUserImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultImage();
    }

    public CircleUserImageView(Context context, String url) {
        super(context);
        defaultImage();
        setImageUrl(url);
    }

    private void defaultImage() {
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).dontAnimate().transform(new GlideCircleTransform(getContext())).into(this);
    }
    public void setImageUrl2(String url) {
        // Disk caching is off here, so an image replaced on the server under the same address
        // shows the new version; the memory cache still applies.
        Glide.with(getContext()).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(getContext())).into(this);
    }
    public void setImageUrl3(String url) {
        Glide.with(getContext()).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(this);
    }
}
