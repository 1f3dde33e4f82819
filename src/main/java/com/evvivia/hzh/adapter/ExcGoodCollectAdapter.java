package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * The user's collected exchange goods (我的收藏): picture, name, shop name and points price
 * (getIntegral), the same fields the exchange goods grid shows. The list is kept by reference; a
 * null list becomes an empty one.
 */
public class ExcGoodCollectAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;

	public ExcGoodCollectAdapter(Context context, ArrayList<Good> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goodcollect, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Good good = list.get(position);
		holder.nameText.setText(good.getGoodsName());
		holder.shopNameText.setText(good.getShopname());
		holder.priceText.setText(price(good));
		holder.iconImage.setImageUrlForNewGoods(picture(good));
		return convertView;
	}

	/** The row's price: points here, yuan for GoodCollectActivity's ordinary goods. */
	protected String price(Good good) {
		return good.getIntegral() + "积分";
	}

	/** The row's picture address. */
	protected String picture(Good good) {
		return good.getCfirstImageDir();
	}

	public static class ViewHolder {
		TextView nameText;
		TextView shopNameText;
		TextView priceText;
		NetImageView iconImage;
	}
}
