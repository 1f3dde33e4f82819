/*
 * Hosts the web page named by the mUrl extra in a WebView and lets that page drive native
 * navigation through a JavaScript bridge registered as "test". MWebViewClient keeps http and https
 * links inside the view and hands tel: links to the dialer. Html5WebChromeClient turns JavaScript
 * alerts into native dialogs and mirrors load progress on a SeekBar. AndroidtoJs lets the page
 * close this screen, open a shop or start an order, and the order screen gets the shopId extra
 * kept here. onDestroy takes the WebView apart before the activity ends.
 */
package com.evvivia.hzh.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class GoodDetailForWebActivity3 extends BaseActivity {

    private WebView mWebView;
    private String mUrl;
    private SeekBar mSeekBar;
    private String shopId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from a screen started here closes this one as well; any other code
        // leaves it open.
        if(resultCode==1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly rather than stepping back through the WebView's page
        // history.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetailforweb);

        mUrl=getIntent().getStringExtra("mUrl");
        shopId = getIntent().getStringExtra("shopId");

        Log.d("GoodDetailForWeb",mUrl);


        mSeekBar = (SeekBar) findViewById(R.id.web_sbr);
        mWebView = (WebView) findViewById(R.id.mWebView);

        // Both clients are set before loadUrl, so the first page already has link routing, alert
        // dialogs and progress reporting.
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());

        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // With wide viewport and overview mode, a page is laid out at its own viewport width and
        // zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        //默认编码
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        //webview图片加载策略
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        //是webView支持js
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        //webview支持多窗口
        mWebView.getSettings().setSupportMultipleWindows(true);
        // Lets page scripts call window.open without a user gesture; the multiple-window support
        // above goes with it.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //webview设置对象分别是js上的方法名和java方法所代理到的对象
        mWebView.addJavascriptInterface(new AndroidtoJs(), "test");

            // Loaded only after the settings and the bridge are in place; a JavaScript interface
            // takes effect on the next page load, so the first page can already call test.
            mWebView.loadUrl(mUrl);


    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent first, so the layout no longer holds it when
            // destroy() runs.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();

            // Scripting is switched off before the history is cleared and the view destroyed.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }


        super.onDestroy();
    }

    class MWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load web links itself.
            if (url.startsWith("http:") || url.startsWith("https:") ) {
                return false;
            }

            // tel: links open the dialer through ACTION_VIEW; every other non-web scheme falls
            // through to return true and is not loaded.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
            }
            return true;
        }
    }

    class Html5WebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GoodDetailForWebActivity3.this);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
            // The alert's JsResult is cancelled at once, so the page's script resumes without
            // waiting for the dialog's button.
            result.cancel();
            // Returning true tells the WebView the alert was handled, so it shows no dialog of its
            // own.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mSeekBar.setProgress(newProgress);
            // The bar serves as a loading indicator: at 40 it shows 40% and stays visible, and at
            // 100 it hides.
            if (newProgress==100) {
                mSeekBar.setVisibility(View.GONE);
            }else {
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }



    }

    /**
     * 供js调用的方法，均带有@JavascriptInterface注解
     */
    public class AndroidtoJs {
        /**
         * Called from the page as test.returnBack(). The WebView calls bridge methods on its own
         * background thread, not the main thread.
         */
        @JavascriptInterface
        public void returnBack() {
            finish();
        }

        @JavascriptInterface
        public void inOut(int code) {
            // Only code -2 calls goOut(); any other value is ignored.
            if(code==-2){
                goOut();
            }
        }

        @JavascriptInterface
        public void toShop(String shopId,String shopName,int isbuynow){
            // This shopId is the page's argument, which shadows the field; the shop screen opens
            // first, and then isbuynow -2 also calls goOut().
            goTo(ShopDetailActivity.class,new Intent().putExtra("shopId",shopId));
            if(isbuynow==-2){
                goOut();
            }
        }

        @JavascriptInterface
        public void goodsDetail(String data) {
            Log.d("GoodDetailForWeb",data);
            // data is the page's JSON for one good; chosen fields go into a new Good, which is
            // sent as a one-item list under "list".
            Good gd = JsonUtils.parse2Obj(data,Good.class);
            ArrayList<Good> list = new ArrayList<>();
            Good good = new Good(gd.getImgurl(),gd.getSpecsId(),gd.getRemark(),gd.getShopname(),gd.getGoodsName(),gd.getNum(),gd.getPrice(),gd.getParttype(),gd.getShop(),gd.getKillId());
            list.add(good);
            // A buy-now order for this activity's shopId extra, not the shop in the JSON; this
            // screen finishes right after starting it.
            goTo(OrderActivity.class,new Intent().putExtra("list",list).putExtra("isbuynow",true).putExtra("shopId", shopId).putExtra("killId",good.getKillId()));
            finish();
            // The inout flag is checked after finish(), and -2 still calls goOut().
            if(gd.getInout()==-2){
                goOut();
            }
        }

    }
}
