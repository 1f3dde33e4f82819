/*
 * Binds search results (Shop.Partslist) to list_item_goodsearch cells. getView fills name and
 * picture itself and hands price and sales count to showPrice, which subclasses override to change
 * those two texts while reusing the same layout and holder.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Goods found by a search (grid in SearchActivity2, list in SearchActivity3): picture, name, price
 * in yuan and sales count. The list is kept by reference, so the caller appends pages to it and
 * calls notifyDataSetChanged. A null list becomes an empty one.
 */
public class GoodSearchAdapter extends BaseAdapter {
	private ArrayList<Shop.Partslist> list;
	private Context context;

	public GoodSearchAdapter(Context context, ArrayList<Shop.Partslist> list) {
		if (list == null) {
			this.list = new ArrayList<Shop.Partslist>();
		} else {
			this.list = list;
		}
		this.context = context;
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
		// Row position serves as the id; ids of earlier rows stay put when pages are appended at
		// the end.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goodsearch, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.saleNumText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shop.Partslist good = list.get(position);
		holder.nameText.setText(good.getGoodsName());
		// Runs on every bind, after the name and before the picture, so an override must set both
		// priceText and saleNumText or a recycled cell keeps the old values.
		showPrice(holder, good);
		holder.iconImage.setImageUrlForNewGoods10(good.getImgurl());
		return convertView;
	}

	protected void showPrice(ViewHolder holder, Shop.Partslist good) {
		// For a price of 12.5 and 300 sales the cell reads ¥12.5 and 销量300; both values are shown
		// as the entity returns them, with no formatting.
		holder.priceText.setText("¥" + good.getPrice());
		holder.saleNumText.setText("销量" + good.getSaleNum());
	}

	public static class ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView saleNumText;
		NetImageView iconImage;
	}
}
