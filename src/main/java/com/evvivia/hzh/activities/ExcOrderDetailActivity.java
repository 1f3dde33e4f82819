/*
 * Shows a paid exchange order. onCreate reads "docno" and "type" from the intent and picks the
 * detail endpoint and title for "market" or "food". request() then fetches the order, and its
 * callback parses the "data" field into an Order and posts message 0. handleMessage draws a
 * 400x400 QR code from the order number, shows or hides views by buyer status, and fills the text
 * fields and goods list. initTitlebar runs before request() because handleMessage uses the slv3
 * and imageView it looks up.
 */
package com.evvivia.hzh.activities;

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

import com.evvivia.hzh.adapter.ExcOrderDetailnopayAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.StaticListView;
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

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换订单详情
 *
 */
public class ExcOrderDetailActivity extends BaseActivity2 implements Handler.Callback {
	/**
	 * Assigned to the current activity as the last step of onCreate.
	 */
	public static ExcOrderDetailActivity instance = null;
	private Handler handler;
	private String docno, type;
	private Order order;
	private StaticListView slv3;
	private ImageView iv_1;
	private ImageView imageView;
	private Bitmap mBitmap = null;
	/**
	 * Detail endpoint chosen in onCreate from type; for any type other than "market" or "food" it
	 * keeps its initial value and is passed to the request as is.
	 */
	private String api = "";
	/**
	 * 生成二维码Bitmap
	 *
	 * @param content   内容
	 * @param width     图片宽度
	 * @param height    图片高度
	 * @param logoBm    二维码中心的Logo图标（可以为null）
	 * @return          二维码Bitmap，内容为空或生成失败时为null
	 */
	public static Bitmap createImage(String content, int width, int height, Bitmap logoBm) {
		try {
			if (TextUtils.isEmpty(content)) {
				return null;
			}

			// 配置参数
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII content encode, level H keeps the code readable when a centre
			// logo covers modules, and MARGIN sets the quiet zone width in modules.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hst.put(EncodeHintType.MARGIN, 3);

			// The logo is scaled to fit within a fifth of each side; the result is null when no
			// logo is given.
			Bitmap bm = getScaleLogo(logoBm, width, height);

			int bmWidth = 0;
			int bmHeight = 0;
			// With no logo, left and top sit at the centre but bmWidth and bmHeight stay 0, so the
			// overlay test below never matches. With a 400x400 image and an 80x80 logo, left = top
			// = 160 and the logo covers pixels 160..239 on each axis.
			int left = width / 2;
			int top = height / 2;
			if (bm != null) {
				bmWidth = bm.getWidth();
				bmHeight = bm.getHeight();
				left = (width - bmWidth) / 2;
				top = (height - bmHeight) / 2;
			}

			// 生成二维码
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hst);

			// One ARGB int per pixel in row-major order, at index y * width + x.
			int[] array = new int[width * height];
			// 二维码颜色填充
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x >= left && x < left + bmWidth && y >= top && y < top + bmHeight) {
						int pixel = bm.getPixel(x - left, y - top);
						// Fully transparent logo pixels (value 0) fall back to the QR module
						// colour, so the code shows through the logo's transparent areas.
						if (pixel == 0) {
							if (bitMatrix.get(x, y)) {
								pixel = Color.BLACK;
							} else {
								pixel = Color.WHITE;
							}
						}
						array[y * width + x] = pixel;
					} else {
						if (bitMatrix.get(x, y)) {
							array[y * width + x] = Color.BLACK;
						} else {
							array[y * width + x] = Color.WHITE;
						}
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(array, 0, width, 0, 0, width, height);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// Reached only after a WriterException.
		return null;
	}

	private static Bitmap getScaleLogo(Bitmap logoBm, int w, int h) {
		if (logoBm == null) {
			return null;
		}
		Matrix matrix = new Matrix();

		// The smaller of the two ratios keeps the aspect ratio and fits the logo inside a fifth of
		// both sides. For a 400x400 code and a 200x100 logo, the factors are min(80/200, 80/100) =
		// 0.4, which gives an 80x40 logo.
		float scaleFactor = Math.min(w * 1.0f / 5 / logoBm.getWidth(), h * 1.0f / 5 / logoBm.getHeight());
		matrix.postScale(scaleFactor, scaleFactor);
		return Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), matrix, true);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitlebar() {
		ImageTextView itvBack = (ImageTextView) findViewById(R.id.itv_1);
		itvBack.setImageResource(R.mipmap.back_white);
		itvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		StatusBarUtil.topMarginStatusBarHeight(this,itvBack);

		slv3 = (StaticListView) findViewById(R.id.slv_3);
		imageView= (ImageView) findViewById(R.id.image);

	}

	//商品列表
	private void setGoodList(){
		ArrayList<Order.GoodArray> goods = order.getGoodarray();
		slv3.setAdapter(new ExcOrderDetailnopayAdapter(this,goods, new ExcOrderDetailnopayAdapter.OrderDetailnopayListener() {
			@Override
			public void onGotoDetail(String parent, String shop, String status, int position) {

			}
		}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excorderdetail);
		handler = new Handler(this);
		docno = getIntent().getStringExtra("docno");
		type = getIntent().getStringExtra("type");

		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		iv_1 = (ImageView) findViewById(R.id.iv_1);

		if (type.equals("market")){
			api = "spuserOrderDetails";
			tv_title.setText("超市兑换订单");
			iv_1.setImageResource(R.mipmap.od_1);
		}else if (type.equals("food")){
			api = "foodOrderDetails";
			tv_title.setText("美食兑换订单");
			iv_1.setImageResource(R.mipmap.od_1);
		}

		initTitlebar();
		request();
		instance = this;
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:{

				mBitmap = createImage(order.getDocno(), 400, 400, null);
				imageView.setImageBitmap(mBitmap);

				// Status "7" hides iv_dh and removes v1. Statuses "8" and "9" hide iv_dh but keep
				// v1. Any other status shows both.
				if (order.getBuyerStatus().equals("7")){
					aq.find(R.id.iv_dh).invisible();
					aq.find(R.id.v1).gone();
				}else if(order.getBuyerStatus().equals("8")){
					aq.find(R.id.iv_dh).invisible();
					aq.find(R.id.v1).visible();
				}
				else if(order.getBuyerStatus().equals("9")){
					aq.find(R.id.iv_dh).invisible();
					aq.find(R.id.v1).visible();
				}else {
					aq.find(R.id.iv_dh).visible();
					aq.find(R.id.v1).visible();
				}

				aq.find(R.id.tv_enable).text(order.getEnable());
				aq.find(R.id.tv_shopname).text(order.getShopname());
				aq.find(R.id.tvbz).text(order.getBz());
				// A zero discount, given as either "0" or "0.00", is shown as "0"; any other value
				// is shown unchanged.
				if (order.getDiscountAmount().equals("0")||order.getDiscountAmount().equals("0.00")){
					aq.find(R.id.tv11).text("0");
				}else {
					aq.find(R.id.tv11).text(order.getDiscountAmount());
				}

				aq.find(R.id.tv22).text(order.getMoney());
				aq.find(R.id.tv33).text(order.getRealityMoney());
				aq.find(R.id.tv1).text(order.getDocno());
				aq.find(R.id.tv2).text(order.getCreatTime());
				setGoodList();
				break;}
		}
		// Returning false reports the message as unhandled to the Handler.
		return false;
	}

	/**
	 * 订单详情请求
	 */
	public void request() {
		// Only onResponse acts; it hands the parsed order to handleMessage through message 0 on
		// this activity's handler.
		Global.excOrderDetail(this, true, docno,api, "", new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					String data = jsonObject.getString("data");
					order = JsonUtils.parse2Obj(data, Order.class);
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
}
