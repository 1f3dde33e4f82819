package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.ui.AdImageView;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.R;

/**
 * The start-up ad shown after the automatic or manual login: the image of extra "imgurl" full
 * screen with a skip button counting down the seconds. Tapping the image opens the main screen and
 * on top of it the advertised shop (extra "shopId"); skipping or the end of the countdown opens the
 * main screen. The ad finishes either way.
 */
public class AdActivity extends BaseActivity2 {

    /** How long the ad stays, in seconds. */
    private static final int SECONDS = 3;

    private Handler handler;
    private TextView tvSkip;
    private int secondsLeft = SECONDS;
    /** Set once the ad has been left, so the countdown and the taps do not leave it twice. */
    private boolean left = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                toMain();
            } else {
                tvSkip.setText(getString(R.string.screen_ad_skip, secondsLeft));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        handler = new Handler();

        final String shopId = getIntent().getStringExtra("shopId");
        AdImageView iv = (AdImageView) findViewById(R.id.iv);
        iv.setImageUrl(getIntent().getStringExtra("imgurl"));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (left) {
                    return;
                }
                left = true;
                handler.removeCallbacks(tick);
                goTo(MainActivity.class);
                goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
                finish();
            }
        });

        tvSkip = (TextView) findViewById(R.id.tv);
        StatusBarUtil.topMarginStatusBarHeight(this, tvSkip);
        tvSkip.setText(getString(R.string.screen_ad_skip, secondsLeft));
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
        handler.postDelayed(tick, 1000);
    }

    private void toMain() {
        if (left) {
            return;
        }
        left = true;
        handler.removeCallbacks(tick);
        goTo(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
