/*
 * Lists goods of one type, from the type extra and titled by typeName, in a grid with
 * pull-to-refresh and load-more paging. getGoodsList asks Global.getGoodsList for one page. Its
 * callback appends the parsed rows to goods, clearing them first after a refresh, and decides
 * whether more pages may follow. It then posts message 0 (nothing to show) or 2 (rows to show) to
 * handler, whose handleMessage toggles the empty view and creates the GoodsAdapter on the first
 * data. page and ifNeedClean are shared by the refresh listener and the callback; tapping a row
 * opens the good's web detail page.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvivia.hzh.adapter.GoodsAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements Handler.Callback {

    private ArrayList<Good> goods = new ArrayList<>();
    /**
     * Holds only the most recent page's rows; goods keeps the running total.
     */
    ArrayList<Good> parsedGoods = new ArrayList<>();
    private GridView gv;
    private GoodsAdapter adapter;

    private int page = 1;
    private Handler handler;
    private String type;
    private String typeName;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    /**
     * Set by a pull-to-refresh, so the next response replaces the rows instead of adding to them.
     */
    private boolean ifNeedClean = false;

    private void getGoodsList(boolean showLoading, String goodsType, int page) {
        // The callback reads the page argument, so it knows which page it answered even if the
        // field has since changed.
        Global.getGoodsList(this, showLoading, "", goodsType, "", page, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // Qualified because the callback's page parameter shadows the field: a
                    // load-more from 2 to 3 that fails sets the field back to 2.
                    GoodsListActivity.this.page = page - 1;
                }
                // A failed refresh drops the pending clear, so the rows from before the refresh
                // stay.
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing waits for the response, so the old rows stay on screen while a refresh
                // is running.
                if (ifNeedClean) {
                    goods.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    parsedGoods = JsonUtils.parse2GoodList(data);
                    // 20 or more rows keep load-more on; 19 or fewer, or an empty data string,
                    // turn it off, so a last page of 7 rows ends paging.
                    if (parsedGoods.size() >= 20 && !data.equals("")) {
                        smoothRefreshLayout.setDisableLoadMore(false);
                    } else {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }
                    goods.addAll(parsedGoods);
                    // The choice rests on the running total, so an empty later page still shows
                    // the rows already loaded.
                    if (goods.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    // A response without a string "data" field is handled like an empty result.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // The refresh or load-more indicator stops on every path, a parse failure
                    // included.
                    smoothRefreshLayout.refreshComplete();
                }

            }
        });
    }

    private void initTitlebar() {
        ImageTextView imageView = (ImageTextView) findViewById(R.id.itv_1);
        imageView.setImageResource(R.mipmap.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text(typeName);
    }

    private void initViews() {
        // The handler must exist before the first request, as every callback path posts to it;
        // made here on the main thread, it runs handleMessage there.
        handler = new Handler(this);
        getGoodsList(true, type, page);
        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goods, the list the adapter was built with.
                Good good = goods.get(position);
                // The detail URL carries the user's id and guid plus the good's shop and goods id;
                // the shop and goods id also go as the shopId and flag extras.
                goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + good.getShop() + "&parent=" + good.getGoodsId()).putExtra("shopId", good.getShop()).putExtra("flag", good.getGoodsId()));
            }
        });
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Refresh restarts from page 1 and marks the list to be replaced when the answer
                // arrives.
                ifNeedClean = true;
                page = 1;
                getGoodsList(false, type, page);
            }

            @Override
            public void onLoadingMore() {
                // The page number moves on before the request; onError moves it back if the
                // request fails.
                page++;
                getGoodsList(false, type, page);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 shows the empty view; an existing adapter is still told, so a cleared
                // list is redrawn.
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                aq.find(R.id.tv_empty).gone();
                // The adapter is made once, on the first result with rows; later rows are shown
                // through notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new GoodsAdapter(this, goods, new OnGoodAddListener() {
                        @Override
                        public void onGoodAdd(Good good, View flyView) {

                        }
                    });
                    gv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goodslist);

        type = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("typeName");
        // type and typeName are read first because the title bar and the first request use them.
        initTitlebar();
        initViews();
    }
}
