package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.activities.OnGoodAddListener;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Grid adapter for a shop's or a category's goods: picture, name, price in yuan and sales count.
 * The list is kept by reference, so the caller refills it and calls notifyDataSetChanged. A null
 * list becomes an empty one.
 */
public class GoodsAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;

	public GoodsAdapter(Context context, ArrayList<Good> list, OnGoodAddListener listener) {
		if (list == null) {
			this.list = new ArrayList<Good>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goods, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.saleNumText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Good good = list.get(position);
		holder.nameText.setText(good.getGoodsName());
		holder.priceText.setText("¥" + good.getPrice());
		// getNum is shown as the sales count, as in the VIP goods grid.
		holder.saleNumText.setText("销量" + good.getNum());
		holder.iconImage.setImageUrlForNewGoods10(good.getImgurl());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView saleNumText;
		NetImageView iconImage;
	}
}
