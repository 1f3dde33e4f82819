package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.evvivia.hzh.adapter.MessageAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Message;
import com.evvivia.hzh.ui.ConfirmDialog;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MDialogListener;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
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

public class MessageActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
    private ArrayList<Message> list = new ArrayList<>();
    private Handler handler;
    private XListView lv;
    private MessageAdapter adapter;
    private ConfirmDialog deleteDialog, clearDialog;
    private int page = 1;
    private boolean ifNeedClean = false;

    private void allMsgRemove() {
        Global.allMsgRemove(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    showToast(jsonObject.getString("msg"));
                    list.clear();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    private void deleteMsg(String id, final int position) {
        Global.deleteMsg(this, id, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    showToast(jsonObject.getString("msg"));
                    list.remove(list.get(position));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("消息");

        ImageTextView itvBack = (ImageTextView) findViewById(R.id.itv_1);
        itvBack.setImageResource(R.mipmap.back);
        itvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageTextView itvClear = (ImageTextView) findViewById(R.id.itv_2);
        itvClear.setImageResource(R.mipmap.del);
        itvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    showToast("暂无消息");
                } else {
                    if (clearDialog != null && clearDialog.isShowing()) {
                        clearDialog.dismiss();
                    }
                    clearDialog = new ConfirmDialog(MessageActivity.this, "确定清空消息吗?", new MDialogListener() {
                        @Override
                        public void onYes() {
                            allMsgRemove();
                        }

                        @Override
                        public void onNO() {

                        }
                    });
                    clearDialog.show();
                }
            }
        });
    }

    private void readMessage(String msgid) {
        Global.readMessage(this, msgid, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    private void request(int page, boolean showLoading) {
        Global.msgList(this, showLoading, "", page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    MessageActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                handler.sendEmptyMessage(0);
                lv.stopRefresh();
                lv.stopLoadMore();
            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = jsonObject.getString("data");
                    ArrayList<Message> pageMessages = JsonUtils.getMessages(data);
                    if (pageMessages.size() >= 15 && !data.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    list.addAll(pageMessages);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    protected void initListView() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list.get(position - 1).setBlRead("1");
                readMessage(list.get(position - 1).getMsgid());
                adapter.notifyDataSetChanged();
                switch (list.get(position - 1).getType()) {
                    case "1":
                        //进入订单详情
                        goTo(ShopOrderDetailActivity.class,
                                new Intent().putExtra("docno", list.get(position - 1).getDocno()));
                        break;
                    case "1.1":
                        //进入兑换订单详情
                        goTo(ExcShopOrderDetailActivity.class,
                                new Intent().putExtra("docno",
                                        list.get(position - 1).getDocno()).putExtra("type", "market"));
                        break;
                    case "1.2":
                        //进入兑换订单详情
                        goTo(ExcShopOrderDetailActivity.class,
                                new Intent().putExtra("docno",
                                        list.get(position - 1).getDocno()).putExtra("type", "food"));
                        break;
                    case "1.3":
                        //进入酒店订单详情
                        goTo(ExcShopHotelOrderDetailActivity.class,
                                new Intent().putExtra("docno",
                                        list.get(position - 1).getDocno()));
                        break;
                    case "1.4":
                        //进入兑换订单详情
                        goTo(ExcShopOrderDetailActivity2.class,
                                new Intent().putExtra("docno",
                                        list.get(position - 1).getDocno()));
                        break;
                    case "2":
                        //进入订单详情
                        goTo(OrderDetailActivity.class,
                                new Intent().putExtra("docno", list.get(position - 1).getDocno()));
                        break;
                    case "2.1":
                        //进入兑换订单详情
                        goTo(ExcStoreOrderDetailActivity.class,
                                new Intent().putExtra("docno", list.get(position - 1).getDocno()));
                        break;
                    case "3":
                        //跳转至优惠券
                        goTo(TicketActivity.class);
                        break;
                    case "4":
                        //跳入指定网页
                        goTo(WhiteTitleForWebActivity.class,
                                new Intent().putExtra("url", list.get(position - 1).getDocno()).
                                        putExtra("title", list.get(position - 1).getTitle()));
                        break;
                    case "5":
                        //商品信息
                        goTo(GoodDetailForWebActivity.class,
                                new Intent().putExtra("mUrl",
                                        "https://www.shopapp.example/z_html_page/commodity_details/detail_index.html?userId="
                                                + Global.getUserInstance().getUserId()
                                                + "&guid=" + Global.getUserInstance().getGuid()
                                                + "&shop=" + list.get(position - 1).getRemark()
                                                + "&parent=" + list.get(position - 1).getDocno()).
                                        putExtra("shopId", list.get(position - 1).getRemark()).
                                        putExtra("flag", list.get(position - 1).getDocno()));
                    default:
                        break;
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                deleteDialog = new ConfirmDialog(MessageActivity.this, "确定删除该消息吗?", new MDialogListener() {
                    @Override
                    public void onYes() {
                        deleteMsg(list.get(position - 1).getMsgid(), position - 1);
                    }

                    @Override
                    public void onNO() {

                    }
                });
                deleteDialog.show();
                return true;
            }
        });

        request(page, true);
    }


    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                if (adapter == null) {
                    adapter = new MessageAdapter(this, list);
                    lv.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initTitlebar();
        initListView();
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(page, false);
    }

    @Override
    public void onLoadMore() {
        page++;
        request(page, false);
    }
}
