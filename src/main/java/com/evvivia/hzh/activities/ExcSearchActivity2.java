/*
 * Runs a keyword search for exchangeable goods and shows the results in a grid with
 * pull-to-refresh and load-more. onCreate reads the keyword, search type, shop type and
 * coordinates from the launching intent and maps the shop type to an exchange type before init
 * sends the first request. Each response appends rows to the shared list and sends a message to
 * the handler, which toggles the empty label and builds or refreshes the grid adapter. Refresh and
 * load-more work through the shared page counter and the ifNeedClean flag. Tapping a cell opens a
 * web detail page, with a separate activity for shop type "5".
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.GoodSearchAdapter2;
import com.evvivia.hzh.baseact.BaseActivity3;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class ExcSearchActivity2 extends BaseActivity3 implements Handler.Callback {
  private MaterialSmoothRefreshLayout smoothRefreshLayout;

  private GridView gv;

  private GoodSearchAdapter2 adapter;

  private Handler handler;
  private Intent intent;

  private TextView auto;

  /**
   * Backing list shared with the adapter; responses add rows in place, so the adapter sees them
   * after notifyDataSetChanged.
   */
  private ArrayList<Shop.Partslist> list = new ArrayList<>();

  private String keyword = "";
  private String type;
  private String shoptype;

  private String exchangeType;

  private int page = 1;
  /**
   * Set by a refresh so that the next successful response replaces the old rows instead of
   * appending to them.
   */
  private boolean ifNeedClean = false;

  /**
   * Placeholders that onCreate overwrites with the intent extras; getStringExtra returns null when
   * an extra is absent.
   */
  private String longitude = "1";
  private String latitude = "1";

  private void init() {
    smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
    smoothRefreshLayout.materialStyle();
    smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
    // Load-more stays off while the grid does not fill the screen.
    smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
    gv = (GridView) findViewById(R.id.gv);
    smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
      @Override public void onRefreshing() {
        // Page resets to 1, but the old rows stay visible until the response clears them.
        ifNeedClean = true;
        page = 1;
        request(keyword, page, false);
      }

      @Override public void onLoadingMore() {
        page += 1;
        request(keyword, page, false);
      }
    });

    auto = (TextView) findViewById(R.id.auto);
    auto.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    auto.setText(keyword);
    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Shop.Partslist good = list.get(position);
        // Shop type "5" maps to exchange type "hotel" and opens the hotel detail page in
        // GoodDetailForWebActivity2; every other type uses the exchange detail page. Both branches
        // pass the same extras.
        if (shoptype.equals("5")) {
          goTo(GoodDetailForWebActivity2.class,
              new Intent().putExtra("mUrl",
                  "https://www.shop-app.example/z_html_page/hotel_commodity/hotel_detail.html?userId="
                      + Global.getUserInstance().getUserId()
                      + "&guid="
                      + Global.getUserInstance().getGuid()
                      + "&shop="
                      + good.getShop()
                      + "&parent="
                      + good.getGoodsId()
                      + "&type="
                      + exchangeType)
                  .putExtra("shopId", good.getShop())
                  .putExtra("longitude", longitude)
                  .putExtra("latitude", latitude)
                  .putExtra("flag", good.getGoodsId())
                  .putExtra("type", exchangeType)
                  .putExtra("shopName", good.getShopname()));
        } else {
          goTo(GoodDetailForWebActivity.class,
              new Intent().putExtra("mUrl",
                  "https://www.shop-app.example/z_html_page/commodity_exchange_details/detail_exchange.html?userId="
                      + Global.getUserInstance().getUserId()
                      + "&guid="
                      + Global.getUserInstance().getGuid()
                      + "&shop="
                      + good.getShop()
                      + "&parent="
                      + good.getGoodsId()
                      + "&type="
                      + exchangeType)
                  .putExtra("shopId", good.getShop())
                  .putExtra("longitude", longitude)
                  .putExtra("latitude", latitude)
                  .putExtra("flag", good.getGoodsId())
                  .putExtra("type", exchangeType)
                  .putExtra("shopName", good.getShopname()));
        }
      }
    });
    // Only this first request asks for the loading indicator; refresh and load-more pass false.
    request(keyword, page, true);
  }

  private void initTitlebar() {
    ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
    itv1.setImageResource(R.mipmap.back);
    itv1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    Button search = (Button) findViewById(R.id.btn_search);
    search.setVisibility(View.INVISIBLE);
  }

  private void request(String keyword, int page, boolean showLoading) {
    Global.getExcSearchlist(this, showLoading, type, keyword, shoptype, page, new MStringCallback() {
      @Override public void onError(Call call, Response response, Exception e, int id) {
        // The next load-more asks for a failed page again, and adds to the rows still shown.
        if (page > 1) {
          // The parameter page shadows the field, so the field is set explicitly. For example, a
          // failed load-more for page 3 sets the field back to 2, so the next load-more asks for 3
          // again.
          ExcSearchActivity2.this.page = page - 1;
        }
        ifNeedClean = false;
        smoothRefreshLayout.refreshComplete();
      }

      @Override public void onResponse(org.json.JSONObject response, int id) {
        // The clear happens before parsing, so a refresh whose JSON fails still leaves the list
        // empty, and message 0 then shows the empty label.
        if (ifNeedClean) {
          list.clear();
          ifNeedClean = false;
        }
        try {
          String data = response.getString("data");
          ArrayList<Shop.Partslist> pageGoods = JsonUtils.parse2GoodList2(data);
          // A page of fewer than 20 rows is taken as the last one. For example, 12 rows turns
          // load-more off, while exactly 20 keeps it on.
          if (pageGoods.size() < 20 || data.equals("")) {
            smoothRefreshLayout.setDisableLoadMore(true);
          } else {
            smoothRefreshLayout.setDisableLoadMore(false);
          }
          list.addAll(pageGoods);
          // The count covers all loaded rows, not just this page. The return skips message 1, but
          // the finally block still ends the refresh animation.
          if (list.size() == 0) {
            handler.sendEmptyMessage(0);
            return;
          }
          handler.sendEmptyMessage(1);
        } catch (JSONException e) {
          e.printStackTrace();
          handler.sendEmptyMessage(0);
        } finally {
          smoothRefreshLayout.refreshComplete();
        }
      }

      @Override
      public org.json.JSONObject parseNetworkResponse(Response response, int id) {
        return null;
      }
    });
  }

  /**
   * Runs on the main thread for messages from the request callback: 0 means no rows and 1 means
   * rows exist.
   */
  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        aq.find(R.id.tv_empty).visible();
        // Refreshes the grid even when type is not "name" and the block below is skipped, so
        // cleared rows disappear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        break;
      case 1:
        aq.find(R.id.tv_empty).gone();
        break;
    }
    // The grid gets an adapter only when the search type is "name"; for other types, rows are
    // collected but no adapter is attached here.
    if (type.equals("name")) {
      if (adapter == null) {
        adapter = new GoodSearchAdapter2(this, list);
        gv.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    }
    // Returning false also lets Handler's own handleMessage run, and a plain Handler does nothing
    // there.
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_excsearch2);
    // Without a Looper argument, the handler binds to the looper of the thread calling onCreate,
    // the main thread, so handleMessage can touch views.
    handler = new Handler(this);
    intent = getIntent();
    longitude = intent.getStringExtra("longitude");
    latitude = intent.getStringExtra("latitude");
    StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    keyword = intent.getStringExtra("keyword");
    type = intent.getStringExtra("type");
    shoptype = intent.getStringExtra("shoptype");
    // Shop type codes "3" to "6" map to the exchange type that is sent as type in the detail URL
    // and extras; any other code leaves exchangeType null.
    if (shoptype.equals("3")) {
      exchangeType = "market";
    } else if (shoptype.equals("4")) {
      exchangeType = "food";
    } else if (shoptype.equals("5")) {
      exchangeType = "hotel";
    } else if (shoptype.equals("6")) {
      exchangeType = "store";
    }
    initTitlebar();
    init();
  }
}
