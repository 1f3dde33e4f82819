/*
 * Shows one hotel redemption order and lets the user confirm it by scanning a code. onCreate reads
 * the order number from the intent, then request fetches the detail. The network callback parses
 * the data field into an Order and posts message 0 to the handler, whose handleMessage fills the
 * views from it. When the status allows scanning, a tap runs the camera permission check and opens
 * the scanner with request code 2. onActivityResult then sends the scanned text to confirmOrder,
 * which shows the server message and calls request again so the screen shows the new status. The
 * static instance field points at the live screen from the end of onCreate until onDestroy.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.PermissionInterface;
import com.evvivia.hzh.utils.PermissionUtil;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.runtime.Permission;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店兑换订单详情
 */
public class ExcShopHotelOrderDetailActivity extends BaseActivity2 implements Handler.Callback {
    /*
      订单详情
    ==================================================*/
    public static ExcShopHotelOrderDetailActivity instance;
    /**
     * Comes from the "docno" intent extra and is sent with every detail request, including the
     * reload after a confirmation.
     */
    private String docno;// 订单号
    /**
     * Holds the latest order parsed by request; handleMessage reads it, and each reload replaces
     * it.
     */
    private Order order;

    private ImageView imageView;
    private TextView tvVerify;//验证

    // 变量
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excshophotelorderdetail);
        // Built on the main thread before request runs, so messages posted from the network
        // callback are handled on the thread where views may be touched.
        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");
        initTitlebar();
        request();
        // Set only after the first request has started; onDestroy clears it only if it still
        // points at this screen.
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

        imageView = findViewById(R.id.image);
        tvVerify = findViewById(R.id.yz);
    }

    public void request() {
        // Asks for the hotel detail of docno; the true and "1" arguments are passed as they stand.
        // A failure lands in the empty onError, so the screen keeps whatever it last showed.
        Global.excOrderDetail(this, true, docno,"hotelOrderDetails","1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    // A response without a data key throws JSONException, which is only logged, so
                    // no message is posted and the views stay as they were.
                    order = JsonUtils.parse2Obj(data, Order.class);

                    // The views are filled by the handler, not directly from this callback.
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
                // Only status "7" wires the button to start a scan. Statuses "5" and "6" show a
                // fixed label on a transparent background. Any other status leaves the text and
                // image as they were; no status but "7" keeps the scan.
                tvVerify.setOnClickListener(null);
                if(order.getBuyerStatus().equals("7")){
                    tvVerify.setText("\u626b\u7801\u9a8c\u8bc1");
                    tvVerify.setTextColor(getResources().getColor(R.color.shoptext_color));
                    tvVerify.setBackgroundResource(R.drawable.btn_tx);
                    tvVerify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scan();
                        }
                    });
                    imageView.setImageResource(R.mipmap.excso_1);
                }else if(order.getBuyerStatus().equals("5")){
                    tvVerify.setText("\u5151\u6362\u6210\u529f");
                    tvVerify.setTextColor(getResources().getColor(R.color.black));
                    tvVerify.setBackgroundColor(getResources().getColor(R.color.transparent));
                    imageView.setImageResource(R.mipmap.excso_2);
                }else if(order.getBuyerStatus().equals("6")){
                    tvVerify.setText("\u7ed3\u7b97\u6210\u529f");
                    tvVerify.setTextColor(getResources().getColor(R.color.black));
                    tvVerify.setBackgroundColor(getResources().getColor(R.color.transparent));
                    imageView.setImageResource(R.mipmap.excso_3);
                }
                // Only the first goods entry is read, so the dates, guest count, name, phone,
                // arrival time, shop and remark come from that entry alone; the fields after them
                // come from the order itself.
                Order.GoodArray goodArray=order.getGoodarray().get(0);
                aq.find(R.id.tv_title).text(order.getEnable());
                aq.find(R.id.tv11).text(goodArray.getInTime());
                aq.find(R.id.tv22).text(goodArray.getOutTime());
                aq.find(R.id.tv33).text(goodArray.getNum());
                aq.find(R.id.tv44).text(goodArray.getName());
                aq.find(R.id.tv55).text(goodArray.getPhone());
                aq.find(R.id.tv66).text(goodArray.getArrTime());
                aq.find(R.id.tv_shopname).text(goodArray.getParentname());
                aq.find(R.id.tv_remark).text(goodArray.getRemark());
                aq.find(R.id.tvbz).text(order.getBz());
                aq.find(R.id.tv_33).text(order.getMoney());
                // Puts a fixed currency prefix before the remaining amount, e.g. symoney "20"
                // shows as the prefix followed by 20.
                aq.find(R.id.tv_sy).text("\u00a5" + order.getSymoney());
                aq.find(R.id.tv_1).text(order.getDocno());
                aq.find(R.id.tv_2).text(order.getCreatTime());
                break;
        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 调用相机
     */
    private void scan() {
        // When isOverMarshmallow holds, the camera group is requested first and the scanner opens
        // only from success, while failed does nothing. Otherwise the scanner opens at once.
        if (PermissionUtil.isOverMarshmallow()) {
            PermissionUtil.requestPermissionGroups(this, new PermissionInterface() {

                @Override
                public PermissionInterface success() {
                    // Request code 2 is what onActivityResult matches on.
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
        // Only scanner results count. A cancelled scan with no data or no extras, or a result type
        // other than success, does nothing, and the result code itself is never checked.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String content = bundle.getString(CodeUtils.RESULT_STRING);
                    // The decoded text is sent on as the order id to confirm.
                    confirmOrder(content);
                }
            }
        }
    }

    /**
     * 验证核销
     */
    private void confirmOrder(String ouid) {
        // Confirms the scanned id through the hotel endpoint. Errors go to the empty onError, so a
        // failed call shows no message and does not reload.
        Global.confirmOrder(this, ouid, "apiHotelIntegral", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String msg = response.getString("msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when msg can't be read, so the detail is fetched again and
                // handleMessage redraws the status label, image and button.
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
