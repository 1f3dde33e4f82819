/*
 * Runs a keyword search for exchange shops and lists the results in an XListView whose own refresh
 * and load-more callbacks drive paging. onCreate reads the keyword, search type and shop type from
 * the intent and maps the shop type to an exchange type and a product API path, which are passed
 * on when a row is tapped. Responses append to the shared list and message the handler, which
 * toggles the empty label and creates or refreshes the adapter. onRefresh and onLoadMore share the
 * page counter and the ifNeedClean flag with the request callback.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ShopAdapter2;
import com.evvivia.hzh.baseact.BaseActivity3;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.DateUtils;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class ExcSearchActivity3 extends BaseActivity3 implements Handler.Callback,
    XListView.IXListViewListener {
  private XListView lv;

  private ShopAdapter2 adapter;

  private Handler handler;
  private Intent intent;

  private TextView auto;

  private ArrayList<Shop.Partslist> list = new ArrayList<>();

  private String keyword = "";
  private String type;
  private String shoptype;

  /**
   * api stays "" and exchangeType null unless onCreate matches a shop type.
   */
  private String api = "", exchangeType;

  private int page = 1;
  private boolean ifNeedClean = false;

  private void init() {
    lv = (XListView) findViewById(R.id.lv);
    lv.setPullRefreshEnable(true);
    // Load-more starts off; only a response with a full page turns it on.
    lv.setPullLoadEnable(false);
    lv.setXListViewListener(this);
    auto = (TextView) findViewById(R.id.auto);
    auto.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    auto.setText(keyword);

    // Only this first request shows the loading indicator; onRefresh and onLoadMore pass false.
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
          // The parameter page shadows the field. A failed load-more for page 4 sets the field
          // back to 3, so the next attempt repeats page 4.
          ExcSearchActivity3.this.page = page - 1;
        }
        ifNeedClean = false;
        lv.stopRefresh();
        lv.stopLoadMore();
      }

      @Override public void onResponse(org.json.JSONObject response, int id) {
        // The clear happens when the response arrives, so the old rows stay on screen during a
        // refresh and are dropped even if the JSON below fails.
        if (ifNeedClean) {
          list.clear();
          ifNeedClean = false;
        }
        try {
          String data = response.getString("data");
          ArrayList<Shop.Partslist> pageGoods = JsonUtils.parse2GoodList2(data);
          // Fewer than 15 rows marks the last page. For example, 9 rows disables load-more, while
          // exactly 15 re-enables it.
          if (pageGoods.size() < 15 || data.equals("")) {
            lv.setPullLoadEnable(false);
          } else {
            lv.setPullLoadEnable(true);
          }
          list.addAll(pageGoods);
          // A zero count here means no rows were loaded at all. The return skips message 1, while
          // finally still stops both list animations.
          if (list.size() == 0) {
            handler.sendEmptyMessage(0);
            return;
          }
          handler.sendEmptyMessage(1);
        } catch (JSONException e) {
          e.printStackTrace();
          handler.sendEmptyMessage(0);
        } finally {
          lv.stopRefresh();
          lv.stopLoadMore();
        }
      }

      @Override
      public org.json.JSONObject parseNetworkResponse(Response response, int id) {
        return null;
      }
    });
  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        aq.find(R.id.tv_empty).visible();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        break;
      case 1:
        aq.find(R.id.tv_empty).gone();
        break;
    }
    // Unlike the grid search, the adapter is created regardless of the search type.
    if (adapter == null) {
      adapter = new ShopAdapter2(this, list);
      lv.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
    // Runs on every message, replacing the previous listener with an identical one.
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by the list header
        goTo(ExcShopDetailActivity.class,
            new Intent().putExtra("shopId", list.get(position - 1).getShop())
                .putExtra("api", api)
                .putExtra("type", exchangeType));
      }
    });

    // The refresh-time label updates after every response, including empty ones.
    lv.setRefreshTime(DateUtils.getTimeLabel(this));
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_excsearch3);
    handler = new Handler(this);
    intent = getIntent();
    StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    keyword = intent.getStringExtra("keyword");
    type = intent.getStringExtra("type");
    shoptype = intent.getStringExtra("shoptype");
    // Each shop type code from "3" to "6" sets both the exchange type and the product API path
    // that ExcShopDetailActivity receives.
    if (shoptype.equals("3")) {
      exchangeType = "market";
      api = "apiConvertedCommodities/convertedCommoditiesProductShow";
    } else if (shoptype.equals("4")) {
      exchangeType = "food";
      api = "apiConvertedFood/convertedFoodProductShow";
    } else if (shoptype.equals("5")) {
      exchangeType = "hotel";
      api = "apiConvertedHotelManagement/convertedHotelProductShow";
    } else if (shoptype.equals("6")) {
      exchangeType = "store";
      api = "apiConvertedDepartment/convertedDepartmentProductShow";
    }
    initTitlebar();
    init();
  }

  /**
   * Called by XListView when the user pulls up; the page is restored in onError if the request
   * fails.
   */
  @Override public void onLoadMore() {
    page += 1;
    request(keyword, page, false);
  }

  @Override public void onRefresh() {
    // This flag makes the next response replace the list instead of appending page 1 after the old
    // rows.
    ifNeedClean = true;
    page = 1;
    request(keyword, page, false);
  }
}
