/*
 * Shows the shopping cart in a pull-to-refresh list, loads it page by page from the server, totals
 * the checked goods and lets the user either check out or delete them. onResume and onRefresh
 * reset the page counter and set a flag so the next successful response replaces the list instead
 * of extending it. request appends the parsed goods and posts a message; handleMessage then binds
 * or refreshes the adapter, wires the list listeners, checks every item and recomputes the total.
 * The edit button flips checkoutMode, which decides whether the bottom button opens the order
 * screen or asks to delete the selection. Adapter callbacks keep the select-all box and the total
 * in step and send quantity changes to the server.
 */
package com.evvivia.hzh.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.activities.GoodDetailForWebActivity;
import com.evvivia.hzh.activities.OrderActivity;
import com.evvivia.hzh.adapter.CartAdapter;
import com.evvivia.hzh.adapter.OnItemChangedListener;
import com.evvivia.hzh.baseact.BaseFragment;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.ConfirmDialog;
import com.evvivia.hzh.ui.MDialogListener;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.DateUtils;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler callback, its adapter's change listener and its list's pull listener, so
 * every path ends in methods of this class.
 */
public class Fragment3 extends BaseFragment implements Handler.Callback, OnItemChangedListener, XListView.IXListViewListener {

    private TextView edit, selectAllLabel, toPay, tv_price, priceLabel;
    private CheckBox selectAllCheckBox;
    private RelativeLayout titleBar;
    private Handler handler;
    private Intent intent;
    /**
     * Passed to CartAdapter, which reads this same instance, so every change here must be followed
     * by notifyDataSetChanged.
     */
    private ArrayList<Good> list = new ArrayList<>();
    private CartAdapter adapter;

    private float totalPrice;
    private DecimalFormat priceFormat;
    /**
     * One-based number of the last page requested; onLoadMore moves it forward before asking and
     * request rolls it back if the call fails.
     */
    private int page = 1;
    private StringBuilder selectedIds;

    /**
     * Set before a first-page request so that the next successful response clears the old rows
     * before adding new ones.
     */
    private boolean ifNeedClean = false;
    private XListView cartListView;
    /**
     * At most one confirmation is on screen; an open one is dismissed before a new one replaces
     * this reference.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Takes the select-all box's current state and corrects it. If the box is checked and any item
     * is unchecked, it unchecks the box. If the box is unchecked, it checks it when the list is
     * non-empty and every item is checked. An empty list always leaves the box unchecked. Item
     * status plays no part here.
     */
    private void checkItemCheckedStatus(boolean isChecked) {
        if (isChecked) {
            for (int i = 0; i < list.size(); ++i) {
                if (!list.get(i).isCheck()) {
                    selectAllCheckBox.setChecked(false);
                    return;
                }
            }
        } else {
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); ++i) {
                    if (!list.get(i).isCheck()) {
                        return;
                    }
                }
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Shows the empty label when nothing is in the cart, then sums quantity times price over
     * checked items with status "Y". Example: 2 × "12.50" plus 1 × "3" gives 28, shown as
     * "¥28.00".
     */
    private void computeTotalPrice() {
        if (list.size() == 0) {
            aq.find(R.id.tv_empty).visible();
        } else {
            aq.find(R.id.tv_empty).gone();
        }

        totalPrice = 0;
        Good item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (item.getStatus().equals("Y") && item.isCheck()) {
                totalPrice += item.getNum() * Float.parseFloat(item.getPrice());
            }
        }
        tv_price.setText("¥" + priceFormat.format(totalPrice));
    }

    @Override
    protected void initViews(View v) {
        // Messages posted from the request callback run handleMessage on the thread that created
        // this handler.
        handler = new Handler(this);
        // The host activity's own intent is reused, and checkout adds its extras to it before
        // starting the order screen.
        intent = getActivity().getIntent();
        priceFormat = new DecimalFormat("0.00");
        ((ImageView) v.findViewById(R.id.iv)).setImageResource(R.mipmap.pt_car);
        edit = (TextView) v.findViewById(R.id.itv_2);
        edit.setText("编辑");
        titleBar = ((RelativeLayout) v.findViewById(R.id.titlebar));
        tv_price = (TextView) v.findViewById(R.id.tvl);
        priceLabel = (TextView) v.findViewById(R.id.tv2);
        selectAllCheckBox = (CheckBox) v.findViewById(R.id.cb);
        selectAllLabel = (TextView) v.findViewById(R.id.tv_cb);
        toPay = ((TextView) v.findViewById(R.id.toPay));
        cartListView = ((XListView) v.findViewById(R.id.lv));
        // Runs last because it attaches listeners to the views found above.
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag3;
    }

    // true while the bottom button checks out, false while it deletes the selection
    private boolean checkoutMode = true;

    private void init() {
        StatusBarUtil.topMarginStatusBarHeight(getContext(), titleBar);
        cartListView.setXListViewListener(this);
        // Load-more stays off until a response returns a full page.
        cartListView.setPullLoadEnable(false);
        cartListView.setPullRefreshEnable(true);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkoutMode) {
                    // Entering delete mode turns pull-to-refresh off and hides the price, so the
                    // list is not reloaded while the user is picking items to delete.
                    cartListView.setPullRefreshEnable(false);
                    edit.setText("完成");
                    tv_price.setVisibility(View.GONE);
                    priceLabel.setVisibility(View.GONE);
                    toPay.setText("删 除");
                    toPay.setTextColor(getResources().getColor(R.color.red));
                    toPay.setBackgroundResource(R.drawable.bg_del);
                } else {
                    cartListView.setPullRefreshEnable(true);
                    edit.setText("编辑");
                    tv_price.setVisibility(View.VISIBLE);
                    priceLabel.setVisibility(View.VISIBLE);
                    toPay.setText("结 算");
                    toPay.setTextColor(getResources().getColor(R.color.white));
                    toPay.setBackgroundResource(R.drawable.bg_green);
                }
                // Flipped after the views change, so the branch above reads the mode being left.
                checkoutMode = !checkoutMode;
            }
        });
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkoutMode) {
                    // isSthSelected shows its own toast when it returns false.
                    if (isSthSelected()) {
                        // filterList hands over a copy that holds only checked "Y" goods; request
                        // code 1 is used for the result.
                        intent.putExtra("list", filterList(list));
                        intent.putExtra("flag", "2");
                        intent.putExtra("killId", "");
                        goToForResult(OrderActivity.class, intent, 1);
                    }
                } else {
                    if (list.size() != 0) {
                        // Rebuilt on each press so ids from an earlier delete are not carried
                        // over.
                        selectedIds = new StringBuilder();
                        final ArrayList<Good> tempList = new ArrayList<>();
                        for (Good good : list) {
                            boolean isChecked = good.isCheck();
                            // The non-short-circuit & evaluates both sides but gives the same
                            // result as &&.
                            if (isChecked & good.getStatus().equals("Y")) {
                                selectedIds.append(good.getId()).append("!");
                                tempList.add(good);
                            }
                        }
                        if (tempList.size() != 0) {
                            // ids joined with "!", trailing separator dropped
                            final String ids = selectedIds.substring(0, selectedIds.length() - 1);
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            confirmDialog = new ConfirmDialog(getContext(), "确定删除商品吗?", new MDialogListener() {
                                @Override
                                public void onNO() {
                                }

                                @Override
                                public void onYes() {
                                    // The same Good objects are passed so del can remove exactly
                                    // them from the list once the server confirms.
                                    del(ids, tempList);

                                }
                            });
                            confirmDialog.show();
                        } else {
                            showToast("还没有选择商品哦");
                        }
                    } else {
                        showToast("还没有选择商品哦");
                    }
                }
            }
        });
    }

    /**
     * Works on a clone, so the cart list and its check states are not reordered or shortened. Each
     * item removed has status "N" or is unchecked.
     */
    private ArrayList<Good> filterList(ArrayList<Good> src) {
        ArrayList<Good> temp = (ArrayList<Good>) src.clone();
        Iterator<Good> iterator = temp.iterator();
        while (iterator.hasNext()) {
            Good good = iterator.next();
            boolean unchecked = !good.isCheck();
            if (good.getStatus().equals("N") || unchecked) {
                iterator.remove();
            }
        }
        return temp;
    }

    /**
     * Returns true at the first checked item with status "Y"; otherwise it shows a toast,
     * including for an empty cart, and returns false.
     */
    private boolean isSthSelected() {
        if (list.size() != 0) {
            Good good;
            for (int i = 0; i < list.size(); i++) {
                good = list.get(i);
                boolean isChecked = good.isCheck();
                if (good.getStatus().equals("Y") & isChecked) {
                    return true;
                }
            }
            showToast("还没有选择商品哦");
            return false;
        } else {
            showToast("还没有选择商品哦");
        }
        return false;
    }

    /**
     * Runs after every successful page load. The adapter is created once over the shared list and
     * only notified later; the click listeners are set again each time, replacing the previous
     * ones.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (adapter == null) {
            adapter = new CartAdapter(getContext(), list, this);
            cartListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        cartListView.setRefreshTime(DateUtils.getTimeLabel(getContext()));
        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions are shifted by one for the refresh header
                if (position - 1 != list.size()) {
                    Good good = list.get(position - 1);
                    if (good.getStatus().equals("Y")) {
                        // The detail page URL carries the current user's id and guid plus the
                        // good's shop and parent.
                        goTo(GoodDetailForWebActivity.class, new Intent()
                                .putExtra("mUrl", "https://www.shop.example/z_html_page/commodity_details/detail_index.html" +
                                        "?userId=" + Global.getUserInstance().getUserId() +
                                        "&guid=" + Global.getUserInstance().getGuid() +
                                        "&shop=" + good.getShop() +
                                        "&parent=" + good.getParent())
                                .putExtra("shopId", good.getShop())
                                .putExtra("flag", good.getParent()));
                    } else {
                        showToast("该商品已下架");
                    }
                }
            }
        });
        cartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // positions are shifted by one for the refresh header; header and footer hold no good
                if (position < 1 || position > list.size()) {
                    return false;
                }
                final ArrayList<Good> tempList = new ArrayList<>();
                final Good target = list.get(position - 1);
                tempList.add(target);
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(getContext(), "确定删除该商品吗?", new MDialogListener() {
                    @Override
                    public void onNO() {
                    }

                    @Override
                    public void onYes() {
                        // A single id needs no separator.
                        del(target.getId(), tempList);
                    }
                });
                confirmDialog.show();
                return true;
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box after the click has already toggled it, so checkAll gets the new
                // state.
                adapter.checkAll(selectAllCheckBox.isChecked());
                computeTotalPrice();
            }
        });
        selectAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap so the checkbox's own listener does the work.
                selectAllCheckBox.performClick();
            }
        });
        // Each load checks every item, earlier pages included, so the cart starts fully selected.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsCheck(true);
        }
        computeTotalPrice();
        // With every item checked, an unchecked box on a non-empty list becomes checked here.
        checkItemCheckedStatus(selectAllCheckBox.isChecked());
        return false;
    }

    /**
     * Sends the ids to the server. On success it removes the given goods from the cart and
     * refreshes the total. On error nothing changes locally, so the rows stay.
     */
    private void del(final String ids, final ArrayList<Good> tempList) {
        Global.deleteBatchGoodsCar(getContext(), true, ids, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                showToast("删除成功");
                // The elements of tempList were taken from list itself, so removeAll drops those
                // rows.
                list.removeAll(tempList);
                adapter.notifyDataSetChanged();
                computeTotalPrice();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public void onItemChanged(int pos) {
        computeTotalPrice();
        Good good = list.get(pos);
        if (good != null) {
            Global.updateGoodsCar(getContext(), true, good.getParent(), good.getNum(), good.getSpecsId(), new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {

                }

                @Override
                public void onResponse(JSONObject response, int id) {

                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }

    @Override
    public void onItemCheckChanged(int pos, boolean isChecked) {
        checkItemCheckedStatus(selectAllCheckBox.isChecked());
        computeTotalPrice();
    }

    /**
     * The parameter shadows the field, so the rollback below writes through Fragment3.this.
     */
    private void request(final int page, final boolean isShowDialog) {
        Global.goodsCarList(getContext(), isShowDialog, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // Example: onLoadMore moves page from 2 to 3; a failure sets it back to 2, so
                    // the next load-more asks for 3 again.
                    Fragment3.this.page = page - 1;
                }
                ifNeedClean = false;
                cartListView.stopRefresh();
                cartListView.stopLoadMore();
            }

            @Override
            public void onResponse(JSONObject resultJsonObject, int id) {
                // Clearing waits for a response, so the old items stay visible until new data
                // arrives. A failed request drops the flag, and the old items stay.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                String result;
                try {
                    // The "data" field is read as a string and parsed into goods.
                    result = resultJsonObject.getString("data");
                    ArrayList<Good> tempList = JsonUtils.parse2GoodList(result);
                    // A page of 15 or more goods suggests more may follow, so load-more is
                    // enabled; 14 or fewer turns it off.
                    if (tempList.size() >= 15 && !result.equals("")) {
                        cartListView.setPullLoadEnable(true);
                    } else {
                        cartListView.setPullLoadEnable(false);
                    }
                    list.addAll(tempList);
                    // Posts to the handler so handleMessage rebinds the list; the message code
                    // itself is not read there.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    // On a parse error the list may already have been cleared, but nothing is
                    // added and the adapter is not notified.
                    e.printStackTrace();
                } finally {
                    // Both indicators stop whatever the outcome, so the list never stays stuck in
                    // a loading state.
                    cartListView.stopRefresh();
                    cartListView.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

        });
    }

    @Override
    public void onLoadMore() {
        // The page counter is advanced before the request and rolled back on failure.
        request(++page, false);
    }

    @Override
    public void onRefresh() {
        // A pull reloads from page 1 without a progress dialog.
        ifNeedClean = true;
        page = 1;
        request(page, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the order screen, reloads the first page with a
        // progress dialog and replaces the cart once the data arrives.
        ifNeedClean = true;
        page = 1;
        request(page, true);
    }
}
