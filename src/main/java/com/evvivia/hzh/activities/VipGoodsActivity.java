/*
 * Shows a grid of VIP goods for one membership level chosen from a horizontal strip. onCreate
 * calls initTitlebar, which wires the views and calls getLevel. The level answer fills list_level
 * and posts message 2, and the first time that message arrives a LevelAdapter is built, the first
 * level becomes lid and page 1 is requested. Tapping a level, pulling to refresh and loading more
 * all go through request, whose callback drops answers for a level no longer selected, merges the
 * goods into list and posts 0 (no data) or 1 (goods present). Tapping a good opens its web detail
 * page.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evvivia.hzh.adapter.LevelAdapter;
import com.evvivia.hzh.adapter.VipgoodAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.entities.Level;
import com.evvivia.hzh.ui.HorizontalListView;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.ui.StaticGridView;
import com.evvivia.hzh.utils.DensityUtil;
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
import org.json.JSONObject;

public class VipGoodsActivity extends BaseActivity2 implements Handler.Callback {
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private StaticGridView staticGridView;
    private int page = 1;//分页
    private Handler handler;
    /**
     * Set before any page-1 reload; the first matching answer clears list and resets it, and an
     * error resets it too, so old goods stay after a failed reload.
     */
    private boolean ifNeedClean = false;
    private ArrayList<Good> list = new ArrayList<>();
    private VipgoodAdapter adapter;
    private HorizontalListView hlv;
    private ArrayList<Level> list_level = new ArrayList<>();
    private LevelAdapter adapter_level;
    private String lid;//当前等级id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipgoods);
        handler = new Handler(this);
        initTitlebar();
    }

    private void initTitlebar() {
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back_white);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        StatusBarUtil.topMarginStatusBarHeight(this, titlebar);

        RelativeLayout iv_1 = (RelativeLayout) findViewById(R.id.iv_1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_1.getLayoutParams();
        // Banner height is three fifths of the screen width, e.g. 1080 px wide gives 648 px.
        layoutParams.height = DensityUtil.getScreenWidth(this) * 3 / 5;
        iv_1.setLayoutParams(layoutParams);

        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Asks the refresh layout to ignore drags in the other direction, so sideways swipes on
        // the level strip are not taken as a pull.
        smoothRefreshLayout.setDisableWhenAnotherDirectionMove(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                ifNeedClean = true;
                page = 1;
                // Refresh reloads the current level without the loading indicator.
                request(false, lid, page);
            }

            @Override
            public void onLoadingMore() {
                // page is raised before the request; onError lowers it again if that request
                // fails.
                page++;
                request(false, lid, page);
            }
        });

        staticGridView = (StaticGridView) findViewById(R.id.gv);
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail URL carries the signed-in user's id and guid plus the tapped good's
                // shop, goods id and kill id. The shop and goods id are also passed as the extras
                // "shopId" and "flag".
                goTo(GoodDetailForWebActivity3.class, new Intent().putExtra("mUrl", "https://www.app.example/z_html_page/panic_buy_details/detail_index" +
                        ".html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" +
                        list.get(position).getShop() + "&parent=" + list.get(position).getGoodsId() + "&killId=" + list.get(position).getKillId())
                        .putExtra("shopId", list.get(position).getShop()).putExtra("flag", list.get(position).getGoodsId()));
            }
        });
        hlv = (HorizontalListView) findViewById(R.id.hlv_1);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped level as selected in the strip before the new goods arrive.
                adapter_level.setSelectItem(position);
                adapter_level.notifyDataSetChanged();
                lid = list_level.get(position).getId();
                ifNeedClean = true;
                page = 1;
                // Switching levels shows the loading indicator, unlike refresh and load-more. Any
                // answer for the old level that arrives later is dropped in request.
                request(true, lid, page);
            }
        });
        getLevel();
    }

    private void getLevel() {
        // If this request fails, no level is chosen and no goods request is ever made.
        Global.getLevel(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    ArrayList<Level> levellist = JsonUtils.getLevellist(data);
                    list_level.addAll(levellist);
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void request(boolean ifLoading, String parentid, int page) {
        // parentid and page are captured for each request, so the callbacks compare and restore
        // against the values sent and not the current fields.
        Global.getVipGoodsList(this, ifLoading, parentid, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    VipGoodsActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // A late answer for a level the user has left is dropped.
                if (!parentid.equals(lid)) {
                    return;
                }
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    ArrayList<Good> goods = JsonUtils.parse2GoodList(data);
                    // 15 or more goods keep load-more on; fewer mark the last page, e.g. 9 goods
                    // disable it.
                    if (goods.size() >= 15 && !data.equals("")) {
                        smoothRefreshLayout.setDisableLoadMore(false);
                    } else {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }
                    list.addAll(goods);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A data field that cannot be read shows the no-data image instead of leaving
                    // the grid as it was.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Ends both the refresh and the load-more animation, whether or not parsing
                    // succeeded.
                    smoothRefreshLayout.refreshComplete();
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
                aq.find(R.id.iv_nodata).visible();
                // The list may have been cleared, so the grid must not keep the previous cells.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                aq.find(R.id.iv_nodata).gone();
                // The adapter keeps a reference to list, so after it is first built, later pages
                // only need a notify.
                if (adapter == null) {
                    adapter = new VipgoodAdapter(this, list);
                    staticGridView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The first level answer builds the strip and selects its first entry, so
                // list_level must hold at least one level here. page is still 1 at this point.
                if (adapter_level == null) {
                    adapter_level = new LevelAdapter(this, list_level, hlv);
                    hlv.setAdapter(adapter_level);
                    lid = list_level.get(0).getId();
                    request(false, lid, page);
                } else {
                    adapter_level.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }
}
