/*
 * Renders discounted goods rows with name, sales count, current price, struck-through original
 * price and an image set through NetImageView. A null list becomes empty; otherwise the caller's
 * list is kept by reference and read on each bind.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.graphics.Paint;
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
 * 会员折扣商品适配器
 */
public class VipgoodAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;

	public VipgoodAdapter(Context context, ArrayList<Good> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_vipgood, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iconView = (NetImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.salesCountView = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.originalPriceView = (TextView) convertView.findViewById(R.id.tv_asprice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is used directly as a list index; getCount keeps it below list.size().
		Good good = list.get(position);
		viewHolder.nameView.setText(good.getGoodsName());
		viewHolder.salesCountView.setText("销量" + good.getNum());
		viewHolder.priceView.setText("¥" + good.getPrice());
		viewHolder.originalPriceView.setText("¥" + good.getAsprice());
		// setPaintFlags sets the flags to exactly the strike-through flag rather than adding it,
		// and it runs on each bind so recycled rows keep the line.
		viewHolder.originalPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.iconView.setImageUrlForNewGoods10(good.getImgurl());

		return convertView;
	}
	
	/**
	 * Holds child views found once per inflated row and stored as its tag, so reused rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		NetImageView iconView;
		TextView nameView;
		TextView salesCountView;
		TextView priceView;
		TextView originalPriceView;
	}
}
