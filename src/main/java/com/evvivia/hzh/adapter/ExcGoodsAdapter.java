/*
 * Shows exchangeable goods as square image cells, each with the name, a points price and how many
 * people have redeemed the good. getView reads each Good from the list and sizes its image cell
 * from the screen width on every bind.
 */
package com.evvivia.hzh.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.activities.OnGoodAddListener;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class ExcGoodsAdapter extends BaseAdapter{
	private ArrayList<Good> list;
	private Context context;

	public ExcGoodsAdapter(Context context, ArrayList<Good> list, OnGoodAddListener listener) {
		if (list == null) {
			this.list = new ArrayList<Good>();
		}else {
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
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_excgood, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.saleNumText = (TextView) convertView.findViewById(R.id.saleNum);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Good good = list.get(position);
		holder.nameText.setText(good.getGoodsName());
		// The count from getNum is followed by a label meaning "people have redeemed".
		holder.saleNumText.setText(good.getNum()+"人已兑换");
		
		// The price cell shows the good's points value, not a money price.
		holder.priceText.setText(""+good.getIntegral());
		holder.iconImage.setImageUrlForNewGoods10(good.getCfirstImageDir());
		
		// Square cell: half of the screen width minus margins
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
		// The context must be an Activity, since it is cast to read the screen width. Example: on
		// a 1080 px screen where dip2px turns 40 dp into 120 px, the width is (1080 − 120) / 2 =
		// 480 px.
		lp.width = (DensityUtil.getScreenWidth((Activity) context)-DensityUtil.dip2px(context, 40))/2;
		// Height copies width so the cell stays square on any screen.
		lp.height = lp.width;
		holder.imageLayout.setLayoutParams(lp);
		
		return convertView;
	}

	/**
	 * Caches the row's views; kept as the row's tag for reuse.
	 */
	public static class ViewHolder{
		TextView nameText;
		TextView saleNumText;
		TextView priceText;
		NetImageView iconImage;
		RelativeLayout imageLayout;
	}
}
