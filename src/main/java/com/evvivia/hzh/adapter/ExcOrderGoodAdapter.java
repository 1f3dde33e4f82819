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
 * Goods of an exchange order being confirmed (ExcOrderActivity, ExcOrderActivity2): picture,
 * name, quantity and spec, and the points price per piece (getIntegral), which the screen
 * multiplies by the quantity for its total. All goods come from one shop, so there are no shop
 * headers. A null list becomes an empty one.
 */
public class ExcOrderGoodAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;

	public ExcOrderGoodAdapter(Context context, ArrayList<Good> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_good3, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Good good = list.get(position);
		holder.nameText.setText(good.getGoodsName());
		holder.remarkText.setText("数量：" + good.getNum() + "  规格：" + good.getRemark());
		holder.priceText.setText(good.getIntegral() + "积分");
		holder.iconImage.setImageUrlForNewGoods(good.getImgurl());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView remarkText;
		TextView priceText;
		NetImageView iconImage;
	}
}
