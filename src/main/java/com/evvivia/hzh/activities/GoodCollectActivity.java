/*
 * Lists the user's collected goods page by page in an XListView and opens a goods' web detail page
 * on tap. getGoodsList requests one page through Global.excCollectlist. Its callback appends the
 * parsed goods to the shared list and posts message 2 (rows to show) or 0 (nothing to show) to the
 * Handler. handleMessage then toggles the empty label and creates or refreshes the adapter. Pull
 * to refresh sets page 1 and marks the list for clearing, load more asks for the next page, and
 * both share the fields page and ifNeedClean.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evvivia.hzh.adapter.ExcGoodCollectAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.DateUtils;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏 of the "my" tab: the ordinary shop goods the user collected (the points areas keep
 * theirs in ExcGoodCollectActivity), a page of 15 at a time with pull to refresh and load more.
 * A goods opens its detail page.
 */
public class GoodCollectActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
    /**
     * Created lazily by handleMessage the first time rows arrive, not in onCreate.
     */
    private ExcGoodCollectAdapter adapter;
    /**
     * All rows loaded so far across pages; the adapter is built over this list and item clicks
     * index into it.
     */
    private ArrayList<Good> list = new ArrayList<>();
    private Handler handler;
    private XListView lv;
    /**
     * The last page requested, starting at 1.
     */
    private int page = 1;
    /**
     * Set by onRefresh so the old rows are dropped only when the new first page arrives, keeping
     * them on screen while the refresh runs.
     */
    private boolean ifNeedClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodcollect);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("我的收藏");
    }

    private void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Load more stays off until a page comes back full.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        // The first load passes true for show, unlike the pull gestures.
        getGoodsList(true, page);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list's refresh header
                Good good = list.get(position - 1);
                goTo(GoodDetailForWebActivity.class, new Intent()
                        .putExtra("mUrl", "https://www.shopapp.example/z_html_page/commodity_details/detail_index.html" +
                                "?userId=" + Global.getUserInstance().getUserId() +
                                "&guid=" + Global.getUserInstance().getGuid() +
                                "&shop=" + good.getShop() +
                                "&parent=" + good.getGoodsId())
                        .putExtra("shopId", good.getShop())
                        .putExtra("flag", good.getGoodsId()));
            }
        });
    }

    private void getGoodsList(boolean show, int pageNo) {
        Global.excCollectlist(this, show, "goodsCollectList", pageNo, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (pageNo > 1) {
                    page = pageNo - 1;
                }
                // A failed refresh keeps the old rows, so the flag is cleared rather than left to
                // wipe them on a later load.
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    ArrayList<Good> newGoodList = JsonUtils.parse2GoodList(data);
                    // Fifteen rows means another page may follow: a page of 15 enables load more,
                    // and a page of 9 disables it, as does an empty data string.
                    if (newGoodList.size() >= 15 && !data.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    list.addAll(newGoodList);
                    // With no rows at all, message 0 shows the empty label instead.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // Runs on every path, including the early return, so the refresh header and
                    // load footer stop in each case.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                aq.find(R.id.tv_empty).gone();
                if (adapter == null) {
                    // The rows of the points areas' collections, with an ordinary goods' yuan price and picture.
                    adapter = new ExcGoodCollectAdapter(this, list) {
                        @Override
                        protected String price(Good good) {
                            return "¥" + good.getPrice();
                        }

                        @Override
                        protected String picture(Good good) {
                            return good.getImgurl();
                        }
                    };
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // The refresh time label is updated after either message.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        // Restarting at page 1 means the next load more asks for page 2.
        page = 1;
        getGoodsList(false, page);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; onError lowers it back if this page fails.
        page++;
        getGoodsList(false, page);
    }
}
