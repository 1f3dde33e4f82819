/*
 * Feeds a list widget with shop order rows, each showing time, number, name, address, status, item
 * count, price and a row of action buttons. getView fills a row through a cached ViewHolder, then
 * addBtns rebuilds its buttons from the order's candoarray. Clicks go to the OrderListener given
 * at construction, and deliverGoods and lookExp both receive the row position. One LayoutParams
 * object built in the constructor is shared by every button.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.entities.Order.CanDoArray;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class ShopOrderAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<Order> list;
	private OrderListener listener;
	
	/**
	 * Built once with a horizontal margin of 5 on each side through DensityUtil.dip2px and set on
	 * every action button, so changing it changes all of them.
	 */
	private LinearLayout.LayoutParams buttonLayoutParams;
	private LayoutInflater inflater;

	public ShopOrderAdapter2(Context context, ArrayList<Order> list, OrderListener listener) {
		// A null list is replaced by an empty one so the other methods need no null checks; a
		// non-null list is kept by reference.
		if (list == null) {
			this.list = new ArrayList<Order>();
		} else {
			this.list = list;
		}
		this.listener = listener;
		this.context = context;

		buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(DensityUtil.dip2px(context, 5), 0,
				DensityUtil.dip2px(context, 5), 0);

		inflater = LayoutInflater.from(context);
	}

	private void addBtns(LinearLayout btnContainer, final Order order, final int position) {
		// Clears buttons left from the order last bound to a recycled row; without it buttons
		// would pile up on each bind.
		btnContainer.removeAllViews();
		ArrayList<CanDoArray> candoarray = order.getCandoarray();
		if (candoarray != null) {
			for (int i = 0; i < candoarray.size(); i++) {
				final CanDoArray canDo = candoarray.get(i);
				// Inflated without a parent, so its layout params are set by hand below.
				View button = inflater.inflate(R.layout.btn_myorder2, null);
				TextView tv = (TextView) button.findViewById(R.id.tv);
				ImageView iv = (ImageView) button.findViewById(R.id.iv);
				// Only the deliverGoods and lookExp codes get an icon; any other code keeps the
				// layout's own image, and its click does nothing.
				if (canDo.getCando().equals("deliverGoods")) {
					iv.setImageResource(R.mipmap.s_fh);
				} else if (canDo.getCando().equals("lookExp")) {
					iv.setImageResource(R.mipmap.s_wl);
				}
				tv.setText(canDo.getCandoname());
				button.setLayoutParams(buttonLayoutParams);
				// The listener captures this order and position, so each click reports the row the
				// button was built for.
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String cando = canDo.getCando();
						if ("deliverGoods".equals(cando)) {
							listener.deliverGoods(cando, order.getDocno(), position);
						}
						else if ("lookExp".equals(cando)) {
							listener.lookExp(order.getCodeType(), order.getNumber(), position);
						}
					}
				});
				btnContainer.addView(button);
			}
		}
	}

	// shows at most one order
	@Override
	public int getCount() {
		// Worked counts: 0 orders give 0, 1 gives 1 and 5 give 1, so only position 0 is ever bound
		// and later orders stay in the list unshown.
		return list.size()<2?list.size():1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_shoporder, null);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);
			viewHolder.buttonContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
			viewHolder.goodsCountView = (TextView) convertView.findViewById(R.id.num);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.docNoView = (TextView) convertView.findViewById(R.id.tv_docno);
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Order order = list.get(position);
		viewHolder.timeView.setText("下单时间：" + order.getCreatTime());
		viewHolder.docNoView.setText("订单编号：" + order.getDocno());
		viewHolder.nameView.setText(order.getName());
		viewHolder.addressView.setText(order.getAddress());
		viewHolder.statusView.setText(order.getEnable());
		viewHolder.goodsCountView.setText("商品("+order.getPatNum()+")");
		viewHolder.priceView.setText("¥" + order.getMoney());

		addBtns(viewHolder.buttonContainer, order, position);
		
		return convertView;
	}

	public static class ViewHolder {
		TextView statusView;
		LinearLayout buttonContainer;
		TextView goodsCountView;
		TextView timeView;
		TextView docNoView;
		TextView nameView;
		TextView addressView;
		TextView priceView;
	}
	
	/**
	 * deliverGoods receives the action code and the order's document number, while lookExp
	 * receives the order's code type and number.
	 */
	public interface OrderListener {
		void deliverGoods(String cando, String docNo, int position);
		
		void lookExp(String codeType, String number, int position);
	}
}
