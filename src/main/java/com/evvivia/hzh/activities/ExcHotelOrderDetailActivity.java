/*
 * Shows one hotel points order, looked up by the docno passed in the intent. onCreate starts
 * request, which fetches the order from the server and parses it into an Order. It then hands off
 * to the handler with what 0, and handleMessage fills the views from that object. createImage
 * turns the order number into a QR bitmap and can blend a scaled logo into its centre. A return
 * with result code 100 fetches the order again.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcHotelOrderDetailActivity extends BaseActivity2 implements Handler.Callback {

    /**
     * Public and static, set at the end of each onCreate, so it refers to the latest created
     * screen.
     */
    public static ExcHotelOrderDetailActivity instance;
    private ImageView imageView;
    private Bitmap mBitmap = null;
    private String docno;
    private Order order;
    private Handler handler;
    private String api = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchotelorderdetail);
        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("酒店兑换订单");
        // Server path that excOrderDetail uses for this order type.
        api = "hotelOrderDetails";

        initTitlebar();
        request();

        instance = this;
    }

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, itv_1);
        imageView = (ImageView) findViewById(R.id.image);

    }

    public void request() {
        Global.excOrderDetail(this, true,
                docno,
                api, "",
                new MStringCallback() {
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e, int id) {

                    }

                    @Override
                    public JSONObject parseNetworkResponse(okhttp3.Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            String data = response.getString("data");
                            order = JsonUtils.parse2Obj(data, Order.class);
                            // Order is parsed off the handler. Views are filled only in
                            // handleMessage, which reads the order field.
                            handler.sendEmptyMessage(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Passing null as the logo gives a plain 400×400 code of the order number.
                mBitmap = createImage(order.getDocno(), 400, 400, null);
                imageView.setImageBitmap(mBitmap);

                // Status "7" hides iv_dh and removes v1 from the layout. Statuses "8" and "9" hide
                // iv_dh but keep v1. Any other status shows both. invisible keeps the view's
                // space, while gone drops it.
                if (order.getBuyerStatus().equals("7")) {
                    aq.find(R.id.iv_dh).invisible();
                    aq.find(R.id.v1).gone();
                } else if (order.getBuyerStatus().equals("8")) {
                    aq.find(R.id.iv_dh).invisible();
                    aq.find(R.id.v1).visible();
                } else if (order.getBuyerStatus().equals("9")) {
                    aq.find(R.id.iv_dh).invisible();
                    aq.find(R.id.v1).visible();
                } else {
                    aq.find(R.id.iv_dh).visible();
                    aq.find(R.id.v1).visible();
                }

                // Both "0" and "0.00" are shown as "0". Any other text is shown as sent.
                if (order.getDiscountAmount().equals("0") || order.getDiscountAmount().equals("0.00")) {
                    aq.find(R.id.tv_11).text("0");
                } else {
                    aq.find(R.id.tv_11).text(order.getDiscountAmount());
                }

                // Only the first entry of goodarray is shown, so the list must not be empty.
                Order.GoodArray good = order.getGoodarray().get(0);

                aq.find(R.id.tv_shopname).text(good.getParentname());
                aq.find(R.id.tv_remark).text(good.getRemark());
                aq.find(R.id.tv11).text(good.getInTime());
                aq.find(R.id.tv22).text(good.getOutTime());
                aq.find(R.id.tv33).text(good.getNum());
                aq.find(R.id.tv44).text(good.getName());
                aq.find(R.id.tv55).text(good.getPhone());
                aq.find(R.id.tv66).text(good.getArrTime());

                aq.find(R.id.tv_22).text(order.getMoney());
                aq.find(R.id.tv_33).text(order.getRealityMoney());

                aq.find(R.id.tv_1).text(order.getDocno());
                aq.find(R.id.tv_2).text(order.getCreatTime());

                break;
        }
        return false;
    }

    /**
     * 用字符串生成二维码
     *
     * @param content 字符串
     * @return Bitmap
     */
    public static Bitmap createImage(String content, int w, int h, Bitmap logo)
            {
        Bitmap bitmap = null;
        // Null or empty content returns null before any encoding work.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {

            // logo处理
            Bitmap logoBitmap = getScaleLogo(logo, w, h);
            // With no logo, logoW and logoH stay 0, so the logo test below matches no pixel and
            // the centre offsets are unused.
            int offsetX = w / 2;
            int offsetY = h / 2;
            int logoW = 0;
            int logoH = 0;
            if (logoBitmap != null) {
                logoW = logoBitmap.getWidth();
                logoH = logoBitmap.getHeight();
                offsetX = (w - logoW) / 2;
                offsetY = (h - logoH) / 2;
            }

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H is the highest error correction in QR. It lets the code still scan when a
            // logo covers part of its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Leaves a quiet zone of 3 modules around the code inside the w×h area.
            hints.put(EncodeHintType.MARGIN, 3);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hints);

            // Pixels are stored row by row at index y × w + x, which matches the stride w passed
            // to setPixels.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // For a 400×400 code and an 80×80 logo, the offsets are 160, so logo pixels
                    // fill x and y from 160 to 239.
                    if (x >= offsetX && x < offsetX + logoW && y >= offsetY && y < offsetY + logoH) {
                        int pixel = logoBitmap.getPixel(x - offsetX, y - offsetY);
                        // Transparent logo pixels show the QR module beneath them instead of a
                        // hole.
                        if (pixel == Color.TRANSPARENT) {
                            if (matrix.get(x, y)) {
                                pixel = Color.BLACK;
                            } else {
                                pixel = Color.WHITE;
                            }
                        }
                        pixels[y * w + x] = pixel;
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * w + x] = Color.BLACK;
                        } else {
                            pixels[y * w + x] = Color.WHITE;
                        }
                    }
                }
            }

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static Bitmap getScaleLogo(Bitmap logo, int w, int h) {
        if (logo == null) return null;
        Matrix matrix = new Matrix();

        // Fits the logo inside one fifth of each side and keeps its aspect ratio. For a 400×400
        // code and a 200×100 logo, the factor is min(80/200, 80/100) = 0.4, which gives 80×40.
        float scaleFactor = Math.min(w * 1.0f / 5 / logo.getWidth(), h * 1.0f / 5 / logo.getHeight());
        matrix.postScale(scaleFactor, scaleFactor);

        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 reloads the order whatever the request code.
        if (resultCode == 100) {
            request();
        }
    }
}
