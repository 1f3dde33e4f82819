package com.evvivia.hzh.adapter;

import android.content.Context;

import com.evvivia.hzh.entities.Shop;

import java.util.ArrayList;

/**
 * Exchange goods found by a search (ExcSearchActivity2 grid): the row of GoodSearchAdapter, with
 * the price in points and how many people exchanged it.
 */
public class GoodSearchAdapter2 extends GoodSearchAdapter {

	public GoodSearchAdapter2(Context context, ArrayList<Shop.Partslist> list) {
		super(context, list);
	}

	@Override
	protected void showPrice(ViewHolder holder, Shop.Partslist good) {
		holder.priceText.setText(good.getPrice() + "积分");
		holder.saleNumText.setText(good.getSaleNum() + "人已兑换");
	}
}
