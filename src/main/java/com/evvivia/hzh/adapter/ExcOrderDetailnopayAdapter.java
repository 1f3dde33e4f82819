package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evvivia.hzh.entities.Order;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Goods of one exchange order on the order detail screens: the goods card of
 * OrderDetailGoodAdapter with the price as the server gives it, and a tap on a card's rel_1 area
 * is reported to the listener. A null list becomes an empty one.
 */
public class ExcOrderDetailnopayAdapter extends OrderDetailGoodAdapter {

	/**
	 * Receives the tapped item's parent (goods id), shop and status, and its row index.
	 */
	public interface OrderDetailnopayListener {
		void onGotoDetail(String parent, String shop, String status, int position);
	}

	private OrderDetailnopayListener listener;

	public ExcOrderDetailnopayAdapter(Context context, ArrayList<Order.GoodArray> list, OrderDetailnopayListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		final Order.GoodArray good = (Order.GoodArray) getItem(position);
		// The listener is replaced on every bind, so a recycled row reports its current item.
		convertView.findViewById(R.id.rel_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGotoDetail(good.getParent(), good.getShop(), good.getStatus(), position);
			}
		});
		return convertView;
	}

	@Override
	protected void showPrice(ViewHolder holder, Order.GoodArray good) {
		holder.priceText.setText(good.getPrice());
	}
}
