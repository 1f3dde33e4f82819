package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Goods of one order on the order detail screens (buyer's and shop's): picture, name, quantity
 * and spec, and price in yuan, using the same goods card as OrderDetailnopayAdapter. Taps are left
 * to the list's item click listener. A null list becomes an empty one.
 */
public class OrderDetailGoodAdapter extends BaseAdapter {
	private ArrayList<Order.GoodArray> list;
	private Context context;

	public OrderDetailGoodAdapter(Context context, ArrayList<Order.GoodArray> list) {
		if (list == null) {
			this.list = new ArrayList<Order.GoodArray>();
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

		Order.GoodArray good = list.get(position);
		holder.iconImage.setImageUrlForNewGoods(good.getIamgeurl());
		holder.nameText.setText(good.getParentname());
		holder.remarkText.setText("数量：" + good.getNum() + "  规格：" + good.getSpRemark());
		showPrice(holder, good);
		return convertView;
	}

	/** The price in yuan; ExcOrderDetailnopayAdapter shows the server's text as it is. */
	protected void showPrice(ViewHolder holder, Order.GoodArray good) {
		holder.priceText.setText("¥" + good.getPrice());
	}

	public static class ViewHolder {
		TextView nameText;
		TextView remarkText;
		TextView priceText;
		NetImageView iconImage;
	}
}
