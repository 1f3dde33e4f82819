/*
 * Goods search results screen for the keyword passed in the launch intent. Every load goes through
 * request(), which asks Global.getSearchgoodslist for one page using the current keyword, sort
 * code and price bounds; its callback appends the page to list, clearing it first when ifNeedClean
 * is set, and posts message 0 or 1 to the handler. handleMessage then toggles the empty view and
 * creates or refreshes the grid adapter over that same list. Sort tabs, the price popup and
 * pull-to-refresh all reset page to 1 and set ifNeedClean before requesting, while load-more only
 * increments page. initTitlebar must run before init, which uses the views it looks up.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.GoodSearchAdapter;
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
import org.json.JSONObject;

/**
 * @Description 搜索结果页面
 */
public class SearchActivity2 extends BaseActivity3 implements Handler.Callback {

    private TextView auto;
    private ImageView iv_1;
    private ImageView iv_2;
    private RelativeLayout rel_1;
    private RelativeLayout rel_2;
    private RelativeLayout rel_3;
    private RelativeLayout rel_4;
    private GridView gv;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private CheckBox cb;
    /**
     * Backing list shared with the adapter; it is only changed in place, never reassigned, so
     * notifyDataSetChanged picks up each change.
     */
    private ArrayList<Shop.Partslist> list = new ArrayList<>();
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private String keyword = "";
    private GoodSearchAdapter adapter;
    /**
     * 1-based page of the next or last request; onError steps it back after a failed load-more.
     */
    private int page = 1;
    /**
     * When true, the next successful response clears list before appending, turning that page into
     * a replacement; onError resets it to false.
     */
    private boolean ifNeedClean = false;
    /**
     * Selected tab, 1 to 4 matching rel_1 to rel_4; tabs 1 and 2 ignore a tap while already
     * selected.
     */
    private int flag = 1;   //排序类型
    private ImageView ivMask;
    private String sort = ""; //不选择任何排序方式  1-销量由高到低 2-价格由高到低 3- 由低到高
    private String lowPrice = ""; //价格区间 低价
    private String highPrice = "";//价格区间 高价

    private PopupWindow pw;
    /**
     * Created in onCreate with this activity as its Callback, so handleMessage runs on the UI
     * thread that built it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        handler = new Handler(this);
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
        keyword = getIntent().getStringExtra("keyword");
        initTitlebar();
        init();
    }

    private void init() {
        auto = (TextView) findViewById(R.id.auto);
        // Tapping the keyword closes this screen instead of offering editing here.
        auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        auto.setText(keyword);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Opens the detail page for the tapped item, building its address from the user
                // id, guid, the item's shop and its goods id; shop and goods id also go along as
                // the shopId and flag extras.
                goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + list.get(position).getShop() + "&parent=" + list.get(position).getGoodsId()).putExtra("shopId", list.get(position).getShop())
                        .putExtra("flag", list.get(position).getGoodsId()));
            }
        });
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Load-more stays off while the grid does not fill the screen.
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Pull-to-refresh asks for page 1 with the clean flag so the result replaces the
                // list; showLoading is false because the layout shows its own header.
                ifNeedClean = true;
                page = 1;
                request(keyword, sort, lowPrice, highPrice, page, false);
            }

            @Override
            public void onLoadingMore() {
                // page is raised before the request; onError lowers it again if the load fails.
                page++;
                request(keyword, sort, lowPrice, highPrice, page, false);
            }
        });
        // First load with the loading indicator, empty sort code and no price bounds.
        request(keyword, sort, lowPrice, highPrice, page, true);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the box to its own state changes nothing; the toggle itself comes from
                // the CheckBox click.
                cb.setChecked(cb.isChecked());
            }
        });
        rel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the default tab hides the price checkbox, unchecks it and clears sort,
                // then reloads from page 1.
                if (flag != 1) {
                    setTextcolor(tv_1, 0);
                    setTextcolor(tv_2, 1);
                    setTextcolor(tv_3, 1);
                    iv_1.setVisibility(View.VISIBLE);
                    cb.setVisibility(View.GONE);
                    cb.setChecked(false);
                    flag = 1;
                    sort = "";
                    ifNeedClean = true;
                    page = 1;
                    request(keyword, sort, lowPrice, highPrice, page, true);
                }
            }
        });
        rel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag != 2) {
                    setTextcolor(tv_1, 1);
                    setTextcolor(tv_2, 0);
                    setTextcolor(tv_3, 1);
                    iv_1.setVisibility(View.VISIBLE);
                    cb.setVisibility(View.GONE);
                    cb.setChecked(false);
                    flag = 2;
                    // Sort code "1" is sent for this tab; the price tab uses "2" and "3".
                    sort = "1";
                    ifNeedClean = true;
                    page = 1;
                    request(keyword, sort, lowPrice, highPrice, page, true);
                }
            }
        });
        rel_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No guard here: every tap on the price tab flips direction and reloads.
                setTextcolor(tv_1, 1);
                setTextcolor(tv_2, 1);
                setTextcolor(tv_3, 0);
                iv_1.setVisibility(View.GONE);
                cb.setVisibility(View.VISIBLE);
                // performClick toggles cb; since the other tabs leave it unchecked, the first tap
                // checks it and sends "3", the next sends "2", then "3" again.
                cb.performClick();
                flag = 3;
                if (cb.isChecked()) {
                    sort = "3";
                } else {
                    sort = "2";
                }
                ifNeedClean = true;
                page = 1;
                request(keyword, sort, lowPrice, highPrice, page, true);
            }
        });
        rel_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price-range label shows its active state while the popup is open; flag
                // becomes 4 but sort keeps its current code.
                iv_2.setImageResource(R.mipmap.s_4);
                setTextcolor(tv_4, 0);
                showPopupWindow(v);
                flag = 4;
            }
        });
    }

    private void initTitlebar() {
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button btn_search = (Button) findViewById(R.id.btn_search);
        // The search button is hidden here since this screen does not take new input.
        btn_search.setVisibility(View.INVISIBLE);
        ivMask = (ImageView) findViewById(R.id.ivmask);
        rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
        rel_2 = (RelativeLayout) findViewById(R.id.rel_2);
        rel_3 = (RelativeLayout) findViewById(R.id.rel_3);
        rel_4 = (RelativeLayout) findViewById(R.id.rel_4);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        cb = (CheckBox) findViewById(R.id.cb);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        // These lookups fill the fields that init uses right after, which is why onCreate calls
        // initTitlebar first.
        gv = (GridView) findViewById(R.id.gv);
    }

    private void request(String keyword, String sort, String lowPrice, String highPrice, int page, boolean showLoading) {
        // The parameters shadow the fields; the callback writes back only through
        // SearchActivity2.this.
        Global.getSearchgoodslist(this, showLoading, keyword, sort, lowPrice, highPrice, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    SearchActivity2.this.page = page - 1;
                }
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The list is cleared only once a response arrives, so old rows stay visible
                // during a reload.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    ArrayList<Shop.Partslist> pageGoods = JsonUtils.parse2GoodList2(data);
                    // Fewer than 20 rows marks the last page: 13 rows turns load-more off, while
                    // 20 leaves it on for the next page.
                    if (pageGoods.size() < 20 || data.equals(""))
                        smoothRefreshLayout.setDisableLoadMore(true);
                    else
                        smoothRefreshLayout.setDisableLoadMore(false);
                    list.addAll(pageGoods);
                    // Message 1 hides the empty view and 0 shows it; 0 is also sent when the data
                    // field cannot be read.
                    if (list.size() != 0) {
                        handler.sendEmptyMessage(1);
                    } else
                        handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // The refresh indicator ends whether parsing succeeded or not.
                    smoothRefreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * type 0 marks the selected tab in black bold; any other value restores the search_text colour
     * in normal weight.
     */
    private void setTextcolor(TextView tv, int type) {
        if (type == 0) {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tv.setTextColor(getResources().getColor(R.color.search_text));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void showPopupWindow(View anchor) {
        View      popup   = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        TextView  ok      = (TextView) popup.findViewById(R.id.ok);
        TextView  cancel  = (TextView) popup.findViewById(R.id.cancel);
        final EditText lowPrice  = (EditText) popup.findViewById(R.id.et_1);
        final EditText highPrice = (EditText) popup.findViewById(R.id.et_2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity2.this.lowPrice = lowPrice.getText().toString().trim();
                SearchActivity2.this.highPrice = highPrice.getText().toString().trim();
                ifNeedClean = true;
                page = 1;
                // The new bounds are used right away; an empty string means that bound is not set.
                request(keyword, sort, SearchActivity2.this.lowPrice, SearchActivity2.this.highPrice, page, true);
                boolean hasLow = !SearchActivity2.this.lowPrice.equals("");
                boolean hasHigh = !SearchActivity2.this.highPrice.equals("");

                // The label stays highlighted if either bound is set; otherwise it reverts to the
                // idle s_3 icon.
                if (hasLow || hasHigh) {
                    setTextcolor(tv_4, 0);
                } else {
                    setTextcolor(tv_4, 1);
                    iv_2.setImageResource(R.mipmap.s_3);
                }
                pw.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel empties both fields and bounds, then reloads without a price filter.
                lowPrice.setText("");
                highPrice.setText("");
                SearchActivity2.this.lowPrice = "";
                SearchActivity2.this.highPrice = "";
                ifNeedClean = true;
                page = 1;
                request(keyword, sort, SearchActivity2.this.lowPrice, SearchActivity2.this.highPrice, page, true);
                setTextcolor(tv_4, 1);
                iv_2.setImageResource(R.mipmap.s_3);
                pw.dismiss();
            }
        });
        if (pw == null) {
            // Focusable so the price fields can receive keyboard input; the background drawable
            // with outside-touchable lets a tap outside dismiss it.
            pw = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setAnimationStyle(R.style.popwin_anim_style2);
        }
        // Prevents showing the window or fading the mask in a second time while it is already
        // open.
        if (!pw.isShowing()) {
            pw.showAsDropDown(anchor);
            performAnimation(true);
        }
        // Runs on every dismissal, including a tap outside where neither ok nor cancel ran, so the
        // label is restored from the stored bounds.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                performAnimation(false);
                boolean hasLow = !SearchActivity2.this.lowPrice.equals("");
                boolean hasHigh = !SearchActivity2.this.highPrice.equals("");

                if (hasLow || hasHigh) {
                    setTextcolor(tv_4, 0);
                } else {
                    setTextcolor(tv_4, 1);
                    iv_2.setImageResource(R.mipmap.s_3);
                }
            }
        });
    }

    private void performAnimation(final boolean show) {
        // The fade is posted to a Handler on the UI thread: the mask fades in over 300 ms when the
        // popup opens and out when it closes.
        if (show)
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Animation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.VISIBLE);
                    animation.start();
                }
            });
        else
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Animation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.GONE);
                    animation.start();
                }
            });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 means an empty result or a failed load, 1 means rows are present.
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
        // The adapter is created on the first message, bound to list; later messages only notify
        // it.
        if (adapter == null) {
            adapter = new GoodSearchAdapter(this, list);
            gv.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
        // Returning false lets Handler's own handleMessage run as well.
        return false;
    }
}
