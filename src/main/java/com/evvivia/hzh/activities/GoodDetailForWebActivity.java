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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * A goods detail web page (extra "mUrl"): an ordinary shop's goods (no "type" extra) or an
 * exchange goods of the points areas ("type" market, food or store, with "shopName", "longitude"
 * and "latitude"). The page talks to the app through the bridge "test", as the panic-buy page of
 * GoodDetailForWebActivity3 does: returnBack closes, inOut(-2) ends the expired session, toShop
 * opens the goods' shop and goodsDetail(json of the goods) goes on to the order: OrderActivity for
 * an ordinary goods bought now, the exchange cart's order screen of the shop for an exchange goods.
 */
public class GoodDetailForWebActivity extends BaseActivity {

    protected WebView mWebView;
    private SeekBar mSeekBar;
    protected String shopId;
    protected String shopName;
    protected String type;
    protected String longitude;
    protected String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetailforweb);

        String mUrl = getIntent().getStringExtra("mUrl");
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        type = getIntent().getStringExtra("type");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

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
        mWebView.addJavascriptInterface(new AndroidtoJs(), "test");
        mWebView.loadUrl(mUrl);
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

    /** The shop call of the exchange goods list of each area, as the area screens pass it. */
    protected static String excShopApi(String type) {
        if ("market".equals(type)) {
            return "apiConvertedCommodities/convertedCommoditiesProductShow";
        } else if ("food".equals(type)) {
            return "apiConvertedFood/convertedFoodProductShow";
        } else if ("store".equals(type)) {
            return "apiConvertedDepartment/convertedDepartmentProductShow";
        } else if ("hotel".equals(type)) {
            return "apiConvertedHotelManagement/convertedHotelProductShow";
        }
        return "";
    }

    /** The page's shop link: the ordinary shop page, or the exchange shop of this area. */
    protected void openShop(String shopId) {
        if (type == null) {
            goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
        } else {
            goTo(ExcShopDetailActivity.class, new Intent()
                    .putExtra("shopId", shopId)
                    .putExtra("api", excShopApi(type))
                    .putExtra("type", type)
                    .putExtra("longitude", longitude)
                    .putExtra("latitude", latitude));
        }
    }

    /**
     * The page's buy button with the goods chosen there. An ordinary goods is bought now on its
     * own; an exchange goods is in the shop's exchange cart, whose order screen is opened (the
     * department store has its own). The detail page closes.
     */
    protected void order(Good gd) {
        if (type == null) {
            ArrayList<Good> list = new ArrayList<>();
            list.add(new Good(gd.getImgurl(), gd.getSpecsId(), gd.getRemark(), gd.getShopname(), gd.getGoodsName(),
                    gd.getNum(), gd.getPrice(), gd.getParttype(), gd.getShop()));
            goTo(OrderActivity.class, new Intent().putExtra("list", list).putExtra("isbuynow", true)
                    .putExtra("shopId", shopId).putExtra("killId", ""));
        } else if ("store".equals(type)) {
            goTo(ExcOrderActivity2.class, new Intent().putExtra("shopId", shopId)
                    .putExtra("shopName", shopName).putExtra("type", type));
        } else {
            goTo(ExcOrderActivity.class, new Intent().putExtra("shopId", shopId)
                    .putExtra("shopName", shopName).putExtra("type", type)
                    .putExtra("longitude", longitude).putExtra("latitude", latitude));
        }
        finish();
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
            AlertDialog.Builder builder = new AlertDialog.Builder(GoodDetailForWebActivity.this);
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

    /**
     * 供js调用的方法 (bridge "test"). The page calls them on the bridge's own thread; the screens
     * are opened on the main thread.
     */
    public class AndroidtoJs {
        @JavascriptInterface
        public void returnBack() {
            finish();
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

        @JavascriptInterface
        public void toShop(final String shopId, String shopName, final int isbuynow) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openShop(shopId);
                    if (isbuynow == -2) {
                        goOut();
                    }
                }
            });
        }

        @JavascriptInterface
        public void goodsDetail(String data) {
            final Good gd = JsonUtils.parse2Obj(data, Good.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    order(gd);
                    if (gd.getInout() == -2) {
                        goOut();
                    }
                }
            });
        }
    }
}
