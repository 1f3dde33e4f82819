/*
 * Shows the about screen: a title bar whose back icon closes the screen, and a version line built
 * from a string resource followed by the installed app version.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.SystemUtils;
import com.evvivia.lifeonline.R;

/**
 * 关于我们 (from the settings): the app's name and its installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initTitlebar();
        // The label's text is the resource string setting_8 with the version from SystemUtils
        // appended directly, with no separator added here.
        aq.find(R.id.versionname).text(getString(R.string.setting_8) + SystemUtils.getAppVersion(this));
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(R.string.screen_about_title);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
