/*
 * Modal loading indicator that inflates dialog_loading and starts the frame animation held by its
 * image view; touches outside the window do not dismiss it.
 */
package com.evvivia.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.evvivia.lifeonline.R;

public class LoadingDialog extends Dialog {
    AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ImageView iv = findViewById(R.id.iv_loading);
        // Precondition: the drawable of iv_loading must be an AnimationDrawable, or this cast
        // throws ClassCastException and the dialog fails to create.
        loadingAnimation = (AnimationDrawable)iv.getDrawable();
        loadingAnimation.start();
        setCanceledOnTouchOutside(false);
    }
}
