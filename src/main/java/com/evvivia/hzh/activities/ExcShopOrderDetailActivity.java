/*
 * Shows one redemption order of goods, food or hotel, with its full goods list, and lets the user
 * confirm it by scanning a code. onCreate turns the "type" extra into a pair of endpoint names,
 * one for the detail request and one for the confirmation. request then fetches the order and
 * posts message 0, so handleMessage fills the views and the list adapter on the main thread. A tap
 * on the verify button, which is enabled only for the scannable status, checks camera permission
 * and opens the scanner with request code 2. onActivityResult passes the scanned text to
 * confirmOrder, which shows the server message and reloads the order; the static instance points
 * at the live screen until onDestroy.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ExcOrderDetailnopayAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.PermissionInterface;
import com.evvivia.hzh.utils.PermissionUtil;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换订单详情（商品、美食、酒店）
 */
public class ExcShopOrderDetailActivity extends BaseActivity2 implements Handler.Callback {
    /*
      订单详情
    ==================================================*/
    public static ExcShopOrderDetailActivity instance;
    private String docno;// 订单号
    /**
     * Kind of order, taken from the "type" intent extra; it is read only in onCreate to pick the
     * endpoints.
     */
    private String type;
    /**
     * Name of the detail endpoint; it stays empty when type matches none of the three branches.
     */
    String orderApi = "";
    /**
     * Name of the confirmation endpoint; it stays null when type matches none of the branches.
     */
    String integralApi;
    private Order order;

    private StaticListView slv3;
    private ImageView imageView;
    private TextView yz;//验证

    // 变量
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excshoporderdetail);
        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");
        type = getIntent().getStringExtra("type");
        // Example: type "food" makes request use "foodOrderDetails" and makes a scanned
        // confirmation use "apifoodIntegral". Both names must be set here, before request runs
        // below.
        if (type.equals("market")) {
            orderApi = "spuserOrderDetails";
            integralApi="apiCommoditiesIntegral";
        } else if (type.equals("food")) {
            orderApi = "foodOrderDetails";
            integralApi="apifoodIntegral";
        } else if (type.equals("hotel")) {
            orderApi = "hotelOrderDetails";
            integralApi="apiHotelIntegral";
        }
        initTitlebar();
        request();
        instance = this;
    }

    private void initTitlebar() {
        ImageTextView itv_1 = findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);

        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, itv_1);

        // Holds the goods list that setGoodList fills.
        slv3 = findViewById(R.id.slv_3);
        imageView = findViewById(R.id.image);
        yz = findViewById(R.id.yz);
    }

    public void request() {
        // Uses the detail endpoint picked from type. onError is empty, so a failed call leaves the
        // screen unchanged.
        Global.excOrderDetail(this, true, docno,orderApi,"1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject resp, int id) {
                try {
                    String data = resp.getString("data");
                    // A response without data throws JSONException, which is only logged and skips
                    // the redraw.
                    order = JsonUtils.parse2Obj(data, Order.class);

                    // Hands the redraw to the handler built in onCreate.
                    handler.sendEmptyMessage(0);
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

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only status "7" makes the button start a scan. "5" and "6" show a fixed label on
                // a transparent background. Other statuses leave the text and image unchanged
                // from earlier; no status but "7" keeps the scan.
                yz.setOnClickListener(null);
                if(order.getBuyerStatus().equals("7")){
                    yz.setText("\u626b\u7801\u9a8c\u8bc1");
                    yz.setTextColor(getResources().getColor(R.color.shoptext_color));
                    yz.setBackgroundResource(R.drawable.btn_tx);
                    yz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scan();
                        }
                    });
                    imageView.setImageResource(R.mipmap.excso_1);
                }else if(order.getBuyerStatus().equals("5")){
                    yz.setText("\u5151\u6362\u6210\u529f");
                    yz.setTextColor(getResources().getColor(R.color.black));
                    yz.setBackgroundColor(getResources().getColor(R.color.transparent));
                    imageView.setImageResource(R.mipmap.excso_2);
                }else if(order.getBuyerStatus().equals("6")){
                    yz.setText("\u7ed3\u7b97\u6210\u529f");
                    yz.setTextColor(getResources().getColor(R.color.black));
                    yz.setBackgroundColor(getResources().getColor(R.color.transparent));
                    imageView.setImageResource(R.mipmap.excso_3);
                }
                // Here the shop name comes from the order itself, and each goods entry is shown
                // through the list set up below.
                aq.find(R.id.tv_title).text(order.getEnable());
                aq.find(R.id.tv_shopname).text(order.getShopname());
                aq.find(R.id.tvbz).text(order.getBz());
                aq.find(R.id.tv33).text(order.getMoney());
                aq.find(R.id.tv_sy).text("\u00a5" + order.getSymoney());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());

                // Runs on every reload, so a fresh adapter replaces the old list.
                setGoodList();
                break;
        }

        // Returning false lets the plain Handler also run its own, empty, handleMessage.
        return false;
    }

    private void setGoodList() {
        // Every goods entry is shown, in the order the server returned them.
        ArrayList<Order.GoodArray> goodArrays = order.getGoodarray();

        // The listener is empty, so anything the adapter reports through onGotoDetail is ignored.
        slv3.setAdapter(new ExcOrderDetailnopayAdapter(this, goodArrays, new ExcOrderDetailnopayAdapter.OrderDetailnopayListener() {
            @Override
            public void onGotoDetail(String parent, String shop, String status, int position) {

            }
        }));
    }

    /**
     * 调用相机
     */
    private void scan() {
        // When isOverMarshmallow holds, the camera group is requested and the scanner opens only
        // from success, while failed does nothing. Otherwise the scanner opens directly.
        if (PermissionUtil.isOverMarshmallow()) {
            PermissionUtil.requestPermissionGroups(this, new PermissionInterface() {

                @Override
                public PermissionInterface success() {
                    // Request code 2 ties this launch to onActivityResult.
                    goToForResult(CaptureActivity.class, 2);
                    return null;
                }

                @Override
                public PermissionInterface failed() {
                    return null;
                }
            }, Permission.Group.CAMERA);
        } else {
            goToForResult(CaptureActivity.class, 2);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 2 with data, extras and a success result type; the result code
        // itself is never checked.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String content = bundle.getString(CodeUtils.RESULT_STRING);
                    confirmOrder(content);
                }
            }
        }
    }
    /**
     * 验证核销
     */
    private void confirmOrder(String ouid) {
        // integralApi matches the type chosen in onCreate. The error path is empty, so a failed
        // call neither shows a message nor reloads.
        Global.confirmOrder(this, ouid, integralApi, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject resp, int id) {
                try {
                    String msg = resp.getString("msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reloads even when msg can't be read, so the status and the verify button are
                // redrawn from the server's latest state.
                request();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the static instance keeps no closed screen
        if (instance == this) {
            instance = null;
        }
    }
}
