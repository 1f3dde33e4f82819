/*
 * Shows a web page, named by the intent's "url" extra, inside a WebView, with the "title" extra in
 * the title bar and a seek bar that tracks load progress. The page can call back into the app
 * through a JavaScript object named "linkAdr". Through it the page can ask the app to share a
 * poster image fetched from the server, or pass status -2 to run goOut. Back presses walk the
 * WebView history before the activity closes. On destroy the WebView is detached and torn down
 * before the base class runs.
 */
package com.evvivia.hzh.activities;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.ShareSdkUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteForWebActivity extends BaseActivity {
    private WebView mWebView;
    private String mUrl;
    private String sImages;
    private String title;
    private SeekBar mSeekBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forweb);
        // Both extras are read once here. The page is loaded only after all settings and the
        // bridge below are in place, so the first page already sees them.
        mUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        mSeekBar = (SeekBar) findViewById(R.id.web_sbr);
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());
        mWebView.getSettings().setDisplayZoomControls(
                false);
        mWebView.getSettings().setLoadWithOverviewMode(
                true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must stay enabled for the linkAdr bridge and the alert handling in
        // Html5WebChromeClient to work.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The page reaches the AndroidtoJs instance through the global name "linkAdr", so renaming
        // it breaks every page call.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "linkAdr");
        // With this mode an https page cannot load http sub-resources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebView.loadUrl(mUrl);

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView imageTextView = (ImageTextView) findViewById(R.id.itv_1);
        imageTextView.setImageResource(R.mipmap.back);
        imageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each back press first steps back one page in the WebView history and only finishes the
        // activity once there is nothing to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is removed from its parent before destroy() is called, because destroy() is
        // meant for a WebView that is no longer attached. The loading, JavaScript and history
        // teardown runs first, and super.onDestroy() runs last.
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
    /**
     * Asks the server for the invite poster and reads data.invitPosters as an image URL for
     * ShareSdkUtils.share, leaving the other share fields empty. If the JSON lacks either key, the
     * exception is only printed and nothing is shared. The share listener callbacks are empty, so
     * the result of the share is never reported.
     */
    private void shareImg() {
        Global.getShareImg(this, true, new MStringCallback() {

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    sImages = data.getString("invitPosters");
                    ShareSdkUtils.share(
                            aq.getContext(),
                            "",
                            "",
                            sImages,
                            "",
                            new PlatformActionListener() {
                                @Override
                                public void onError(Platform platform, int i,
                                                    Throwable throwable) {

                                }

                                @Override
                                public void onComplete(Platform platform, int i,
                                                       HashMap<String, Object> stringObjectHashMap) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e,
                                int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }
    public class AndroidtoJs {


        /**
         * 分享
         */
        @JavascriptInterface
        public void shareFriend() {

            shareImg();
        }

        /**
         * Only status -2 has an effect. Any other value is ignored.
         */
        @JavascriptInterface
        public void inOut(int status) {


            if(status == -2){

                goOut();

            }

        }


    }

    class Html5WebChromeClient extends WebChromeClient {
        /**
         * Replaces the WebView's default alert with a native dialog showing the same message.
         * result.cancel() is called at once, so the page's alert() returns without waiting for the
         * dialog. Returning true tells the WebView that the alert has been handled.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    InviteForWebActivity.this)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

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
        /**
         * newProgress runs from 0 to 100 and is copied straight into the seek bar. The bar hides
         * at 100 and shows again for any lower value, so it reappears when a new page starts
         * loading.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mSeekBar.setProgress(newProgress);
            if(newProgress==100){
                mSeekBar.setVisibility(View.GONE);
            }else{
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }


    class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load http and https links itself.
            if (url.startsWith("http:") || url.startsWith("https:") ) {
                return false;
            } else if (url.startsWith("tel:")) {
                // tel: links are handed to the system with ACTION_VIEW, which opens the dialer
                // with the number filled in.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            }

            // A tel: link or any other scheme is reported as handled, so the WebView never tries
            // to load it.
            return true;
        }


    }
}
