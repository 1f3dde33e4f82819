/*
 * Contact screen whose titlebar sits below the status bar and whose copy row puts a fixed account
 * name on the clipboard. Tapping the back icon leaves the screen.
 */
package com.evvivia.hzh.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.R;

public class WxCodeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wc_code);
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        // Adds a top margin equal to the status bar height so the titlebar does not sit under it.
        StatusBarUtil.topMarginStatusBarHeight(this, titlebar);
        aq.find(R.id.titlebar_title).text("联系我们");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.rel_copy).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" only describes the clip; the pasted text is the second argument.
                cm.setPrimaryClip(ClipData.newPlainText("Label", "example_official"));
                showToast("复制成功");
            }
        });
    }
}
