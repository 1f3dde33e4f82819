package com.evvivia.hzh.adapter;

import android.content.Context;

import com.evvivia.hzh.entities.Order;

import java.util.ArrayList;

/**
 * Order list of an exchange shop (the shop's side): the rows of ShopOrderAdapter, with the amount
 * of an exchange order shown as given, without a yuan sign.
 */
public class ExcShopOrderAdapter extends ShopOrderAdapter {

	public interface OrderListener extends ShopOrderAdapter.OrderListener {
	}

	public ExcShopOrderAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
		super(context, list, listener);
	}

	@Override
	protected String price(Order order) {
		return order.getMoney();
	}
}
