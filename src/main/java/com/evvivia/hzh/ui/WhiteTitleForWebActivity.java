package com.evvivia.hzh.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.evvivia.hzh.baseact.BaseWebActivity;
import com.evvivia.lifeonline.R;

/**
 * A web page (extra "url") under a white title bar showing extra "title" (the page's own title
 * when no title is given): agreements, licences, parcel tracking, messages' links, the comment
 * form. Back goes back in the page's history first. The page's bridge "test": returnBack means
 * the page is done (e.g. the comment is posted), so the screen closes with result 100, on which
 * the order screens reload; inOut(-2) ends the expired session.
 */
public class WhiteTitleForWebActivity extends BaseWebActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forweb);
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        initWebView(new AndroidtoJs());
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebView.loadUrl(url);

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView backButton = (ImageTextView) findViewById(R.id.itv_1);
        backButton.setImageResource(R.mipmap.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPageTitle(String pageTitle) {
        if (title == null) {
            aq.find(R.id.titlebar_title).text(pageTitle);
        }
    }

    @Override
    protected void onReturnBack() {
        setResult(100);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
