package com.evvivia.hzh.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.lifeonline.R;

/**
 * A web page (extra "url") under a white title bar showing extra "title" (the page's own title
 * when no title is given): agreements, licences, parcel tracking, messages' links, the comment
 * form. Back goes back in the page's history first. The page's bridge "test": returnBack means
 * the page is done (e.g. the comment is posted), so the screen closes with result 100, on which
 * the order screens reload; inOut(-2) ends the expired session.
 */
public class WhiteTitleForWebActivity extends BaseActivity {

    private WebView mWebView;
    private SeekBar mSeekBar;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forweb);
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        mSeekBar = (SeekBar) findViewById(R.id.web_sbr);
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setMixedContentMode(0);
        mWebView.addJavascriptInterface(new AndroidtoJs(), "test");
        mWebView.loadUrl(url);

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }
    }

    class Html5WebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WhiteTitleForWebActivity.this);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
            result.cancel();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            if (title == null) {
                aq.find(R.id.titlebar_title).text(pageTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mSeekBar.setProgress(newProgress);
            if (newProgress == 100) {
                mSeekBar.setVisibility(View.GONE);
            } else {
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 供js调用的方法 (bridge "test"); called on the bridge's thread, acted on on the main thread. */
    public class AndroidtoJs {
        @JavascriptInterface
        public void returnBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(100);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void inOut(final int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == -2) {
                        goOut();
                    }
                }
            });
        }
    }
}
