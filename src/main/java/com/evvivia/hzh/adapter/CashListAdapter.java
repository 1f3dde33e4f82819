/*
 * Shows withdrawal records, one row per Cash item, with its type, creation time, status and
 * amount. Type and status arrive as string codes and are mapped to fixed Chinese labels, and the
 * status is also colored.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Cash;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class CashListAdapter extends BaseAdapter{
	private ArrayList<Cash> list;
	private Context context;

	public CashListAdapter(Context context, ArrayList<Cash> list) {
		// A null list is replaced by an empty one, so the list simply shows no rows.
		if (list == null) {
			this.list = new ArrayList<Cash>();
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
			// Inflated with no parent, so the layout's own root params are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_cash, null);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_1);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_2);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_3);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_4);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Cash cash = list.get(position);
		// Code "1" is a bank-card withdrawal and "2" a manual transfer.
		if(cash.getPayType().equals("1")){
			holder.typeText.setText("银行卡提现");
		}else if(cash.getPayType().equals("2")){
			holder.typeText.setText("手动打款");
		}
		
		// Status "1" is in progress (gray), "2" succeeded (green) and "3" failed (red).
		if(cash.getStatus().equals("1")){
			holder.statusText.setText("提款中");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.gray));
		}else if(cash.getStatus().equals("2")){
			holder.statusText.setText("提款成功");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.green));
		}else if(cash.getStatus().equals("3")){
			holder.statusText.setText("提款失败");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		holder.timeText.setText(cash.getCreatetime());
		holder.moneyText.setText(cash.getMoney());
		return convertView;
	}

	/**
	 * Caches the four text views of a row; kept as the row's tag for reuse.
	 */
	public static class ViewHolder{
		TextView typeText;
		TextView timeText;
		TextView statusText;
		TextView moneyText;
	}
}
