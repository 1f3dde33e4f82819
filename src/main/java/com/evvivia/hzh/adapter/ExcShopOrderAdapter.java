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
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Order list of an exchange shop (the shop's side). Same row as ShopOrderAdapter: order time,
 * order number, recipient name and address, status, goods count, amount and one button per action
 * the order allows. The amount of an exchange order is shown as given, without a yuan sign.
 */
public class ExcShopOrderAdapter extends BaseAdapter {

	/**
	 * Row button callbacks. position is the row index at the time the row was bound.
	 */
	public interface OrderListener {
		void deliverGoods(String cando, String docNo, int position);

		void lookExp(String codeType, String number, int position);
	}

	public static class ViewHolder {
		TextView docNo;
		TextView price;
		TextView time;
		TextView status;
		TextView name;
		TextView address;
		TextView goodsCount;
		LinearLayout btnContainer;
	}

	private ArrayList<Order> list;
	private LayoutInflater li;
	private OrderListener listener;
	private Context context;
	private LinearLayout.LayoutParams lp2;

	/**
	 * A null list becomes an empty list. A non-null list is shared with the caller, not copied.
	 */
	public ExcShopOrderAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
		if (list == null) {
			this.list = new ArrayList<Order>();
		} else {
			this.list = list;
		}
		this.listener = listener;
		this.context = context;
		// Action buttons wrap their content, with 5 dp margins on the left and right.
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
		li = LayoutInflater.from(context);
	}

	/**
	 * Rebuilds one button per CanDoArray entry, removing the old ones first because rows are
	 * recycled. Only deliverGoods and lookExp get an icon and an action; any other code shows its
	 * name and does nothing when tapped.
	 */
	private void addBtns(LinearLayout layout, final Order order, final int position) {
		layout.removeAllViews();
		ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
		if (candoarray != null) {
			for (int i = 0; i < candoarray.size(); i++) {
				final Order.CanDoArray canDo = candoarray.get(i);
				View view = li.inflate(R.layout.btn_myorder2, null);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				ImageView image = (ImageView) view.findViewById(R.id.iv);
				if ("deliverGoods".equals(canDo.getCando())) {
					image.setImageResource(R.mipmap.s_fh);
				} else if ("lookExp".equals(canDo.getCando())) {
					image.setImageResource(R.mipmap.s_wl);
				}
				tv.setText(canDo.getCandoname());
				view.setLayoutParams(lp2);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String cando = canDo.getCando();
						if ("deliverGoods".equals(cando)) {
							listener.deliverGoods(cando, order.getDocno(), position);
						} else if ("lookExp".equals(cando)) {
							// Tracking is looked up by the order's carrier code and waybill number.
							listener.lookExp(order.getCodeType(), order.getNumber(), position);
						}
					}
				});
				layout.addView(view);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shoporder, null);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.btnContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
			holder.goodsCount = (TextView) convertView.findViewById(R.id.num);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.docNo = (TextView) convertView.findViewById(R.id.tv_docno);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = list.get(position);
		holder.time.setText("下单时间：" + order.getCreatTime());
		holder.docNo.setText("订单编号：" + order.getDocno());
		holder.name.setText(order.getName());
		holder.address.setText(order.getAddress());
		holder.status.setText(order.getEnable());
		holder.goodsCount.setText("商品(" + order.getPatNum() + ")");
		holder.price.setText(order.getMoney());

		addBtns(holder.btnContainer, order, position);
		return convertView;
	}
}
