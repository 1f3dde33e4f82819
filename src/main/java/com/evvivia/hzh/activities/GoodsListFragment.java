/*
 * Shows one tab of GoodListActivity: a grid of goods of one type with pull-to-refresh and
 * load-more paging, fed page by page from Global.getGoodsList. getInstance stores the type in both
 * a field and the arguments, and onCreate reads it back. onCreateView resets the paging state,
 * binds the views and starts the first request through initViews. Each response is added to goods
 * (cleared first when ifNeedClean is set) and reported to handler as message 0 or 2, and
 * handleMessage shows the empty image or fills the grid. Tapping a good opens its web detail page
 * through openActivity with a fade transition.
 */
package com.evvivia.hzh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvivia.hzh.adapter.GoodsAdapter;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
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

public class GoodsListFragment extends Fragment implements Handler.Callback {

    private ArrayList<Good> goods = new ArrayList<>();
    /**
     * Only the latest page's rows; goods holds everything loaded so far.
     */
    private ArrayList<Good> pageGoods = new ArrayList<>();
    private GridView gv;
    private ImageView tv_empty;
    private GoodsAdapter adapter;
    private int page = 1;
    private Handler handler;
    private String type;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    /**
     * True while a refresh, or a new view, waits for its page 1 to replace the current rows.
     */
    private boolean ifNeedClean = false;

    public static GoodsListFragment getInstance(String type) {
        GoodsListFragment fragment = new GoodsListFragment();
        // Set on the field too, so type can be used even before onCreate reads the arguments.
        fragment.type = type;
        // The arguments survive the fragment being recreated; the field does not.
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void getGoodsList(boolean showLoading, String goodsType, int page) {
        Global.getGoodsList(getContext(), showLoading, "", goodsType, "", page, new MStringCallback() {

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // Qualified because the callback's page parameter shadows the field: a failed
                    // load of page 4 sets the field back to 3.
                    GoodsListFragment.this.page = page - 1;
                }
                // A failed refresh cancels the pending clear, leaving the earlier rows in goods.
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // The clear happens only when a response arrives, so the grid keeps its rows
                // during a refresh.
                if (ifNeedClean) {
                    goods.clear();
                    ifNeedClean = false;
                }

                try {
                    String data = jsonObject.getString("data");
                    pageGoods = JsonUtils.parse2GoodList(data);
                    // 20 or more rows leave load-more on; fewer, or an empty data string, switch
                    // it off, so a page of 12 rows ends paging.
                    if (pageGoods.size() >= 20 && !data.equals("")) {
                        smoothRefreshLayout.setDisableLoadMore(false);
                    } else {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }

                    goods.addAll(pageGoods);

                    // Decided on the running total, so an empty later page keeps the earlier rows
                    // showing.
                    if (goods.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // The refresh indicator stops whether parsing succeeded or threw.
                    smoothRefreshLayout.refreshComplete();
                }
            }
        });
    }

    private void initViews() {
        getGoodsList(false, type, page);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes goods directly.
                Good good = goods.get(position);
                // The URL joins the user's id and guid with the good's shop and goods id; the shop
                // also goes as shopId and the goods id as flag.
                openActivity(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + good.getShop() + "&parent=" + good.getGoodsId()).putExtra("shopId", good.getShop()).putExtra("flag", good.getGoodsId()));
            }
        });
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(getContext()));
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                ifNeedClean = true;
                // Refresh goes back to page 1, and ifNeedClean makes its response replace the
                // list.
                page = 1;
                getGoodsList(false, type, page);
            }

            @Override
            public void onLoadingMore() {
                // Moved on before the request; onError moves it back on failure.
                page++;
                getGoodsList(false, type, page);
            }
        });
    }

    protected void openActivity(Class<? extends Activity> cls, Intent intent) {
        // The class is set on the caller's intent, so its extras are kept.
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        // The host activity applies fade in and fade out to this transition in place of the
        // default animation.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 shows the empty image; an existing adapter still redraws, so a cleared
                // list disappears.
                tv_empty.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                tv_empty.setVisibility(View.GONE);
                // Made on the first result with rows; later results only call
                // notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new GoodsAdapter(getContext(), goods, new OnGoodAddListener() {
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
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type comes from the arguments, which the fragment keeps when it is recreated, so the
        // fragment must be made through getInstance.
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made again with each view; a callback posts to whichever handler the field holds when it
        // finishes.
        handler = new Handler(this);
        // A recreated view has a new grid: it gets its own adapter, and page 1 replaces the list.
        adapter = null;
        ifNeedClean = true;
        page = 1;
        View view = inflater.inflate(R.layout.fr_simple_card, null);
        gv = (GridView) view.findViewById(R.id.gv);
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) view.findViewById(R.id.srl);
        // initViews uses gv, smoothRefreshLayout and tv_empty, so all three are bound before it
        // runs.
        tv_empty=(ImageView)view.findViewById(R.id.tv_empty);
        initViews();
        return view;
    }

}
