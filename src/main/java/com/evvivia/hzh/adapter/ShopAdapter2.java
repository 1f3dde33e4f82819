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
 * Shops found by a search by shop name (SearchActivity3, ExcSearchActivity3): the shop's picture
 * and name. Each result is a Shop.Partslist whose shop, shopname and shopurl describe the shop.
 * The list is kept by reference; a null list becomes an empty one.
 */
public class ShopAdapter2 extends BaseAdapter {
	private ArrayList<Shop.Partslist> list;
	private Context context;

	public ShopAdapter2(Context context, ArrayList<Shop.Partslist> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shop2, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shop.Partslist shop = list.get(position);
		holder.nameText.setText(shop.getShopname());
		holder.iconImage.setImageUrlForNewGoods(shop.getShopurl());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		NetImageView iconImage;
	}
}
