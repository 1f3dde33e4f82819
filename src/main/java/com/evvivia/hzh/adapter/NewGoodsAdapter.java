/*
 * Feeds a grid of goods cells. getCount and getItem read the shared list. getView inflates a cell
 * only when no recycled cell is passed in, and keeps the cell's three views in a ViewHolder stored
 * as the view's tag, so reused cells skip the lookups.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.NewGoods;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Home page grid of new goods (新品推荐): picture, name and price in yuan. The list is kept by
 * reference, so the caller refills it in place and calls notifyDataSetChanged. A null list becomes
 * an empty one.
 */
public class NewGoodsAdapter extends BaseAdapter {
	private ArrayList<NewGoods> list;
	private Context context;

	public NewGoodsAdapter(Context context, ArrayList<NewGoods> list) {
		if (list == null) {
			this.list = new ArrayList<NewGoods>();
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
		// The id is just the position, so after a refill the same position reports the same id
		// even if a different good now sits there.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_newgoods, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			// A recycled cell still shows its previous good; name, price and picture are all
			// overwritten below, so nothing stale stays visible.
			holder = (ViewHolder) convertView.getTag();
		}

		NewGoods goods = list.get(position);
		holder.nameText.setText(goods.getGoodsName());
		// The price is shown as the entity gives it, after the yuan sign, so a price of 12.5 reads
		// ¥12.5.
		holder.priceText.setText("¥" + goods.getPrice());
		holder.iconImage.setImageUrlForNewGoods10(goods.getImgurl());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView priceText;
		NetImageView iconImage;
	}
}
