/*
 * Wraps the layout's web view. A subclass sets its content view, calls initWebView with a bridge
 * and then loads a page. The two clients send links, alerts, the page title and load progress back
 * to this activity, and the bridge posts its calls to the main thread. onDestroy detaches and
 * destroys the web view before the base class tears down.
 */
package com.evvivia.hzh.baseact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.evvivia.lifeonline.R;

/**
 * Base of the web page screens (WhiteTitleForWebActivity, GoodDetailForWebActivity): the layout's
 * web view (mWebView) with its loading bar (web_sbr), tel: links, alerts, the page's bridge
 * "test" (returnBack closes, inOut(-2) ends the expired session) and the web view's teardown.
 */
public class BaseWebActivity extends BaseActivity {

    protected WebView mWebView;
    private SeekBar mSeekBar;

    /** Sets up the web view of the content view with the page's bridge; the caller loads the page. */
    protected void initWebView(AndroidtoJs bridge) {
        // Both views are looked up in the content view, so setContentView must come before this
        // call. A missing web view fails on the next line; a missing bar fails at the first
        // progress report.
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
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page reaches the bridge only because JavaScript is enabled above; it calls
        // test.returnBack() or test.inOut(code).
        mWebView.addJavascriptInterface(bridge, "test");
    }

    /** The page's own title, once loaded. */
    protected void onPageTitle(String pageTitle) {
    }

    /** The page's returnBack: the page is done. */
    protected void onReturnBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is removed from its parent before being stopped and destroyed, since a
            // web view should be out of the view tree when destroy is called.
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
            // Returning false lets the web view load http and https pages itself. Every other
            // scheme is consumed by returning true, and only tel: is handed to the system, so a
            // mailto: link, for example, does nothing.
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
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebActivity.this);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
            // Cancelling the result lets the page's alert call return at once, without waiting for
            // the dialog. Returning true stops the web view from showing its own alert.
            result.cancel();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            onPageTitle(pageTitle);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mSeekBar.setProgress(newProgress);
            // The bar hides at 100 and shows again on any later report below 100, such as when the
            // next page starts loading.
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
                    onReturnBack();
                }
            });
        }

        @JavascriptInterface
        public void inOut(final int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any code other than -2 is ignored.
                    if (code == -2) {
                        goOut();
                    }
                }
            });
        }
    }
}
