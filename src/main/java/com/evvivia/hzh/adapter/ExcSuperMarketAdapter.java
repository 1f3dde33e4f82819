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
 * Grid of exchange shops (supermarkets, hotels, department stores): the shop's picture
 * (getuImageDir, as on the exchange shop page), name, address and distance as the server gives
 * it. The list is kept by reference, so the caller appends pages and calls notifyDataSetChanged.
 * A null list becomes an empty one.
 */
public class ExcSuperMarketAdapter extends BaseAdapter {
	private ArrayList<Shop> list;
	private Context context;

	public ExcSuperMarketAdapter(Context context, ArrayList<Shop> list) {
		if (list == null) {
			this.list = new ArrayList<Shop>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_excshop, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shop shop = list.get(position);
		holder.nameText.setText(shop.getShopname());
		holder.addressText.setText(shop.getShopaddress());
		holder.distanceText.setText(shop.getDistance());
		holder.iconImage.setImageUrlForNewGoods10(shop.getuImageDir());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView addressText;
		TextView distanceText;
		NetImageView iconImage;
	}
}
