package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvivia.hzh.entities.PayWay;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Pay-way list of the pay popups: one row per PayWay with its name and a check mark on the
 * selected row. The first way starts selected, matching the callers, which take the first way as
 * the default pay type. After setSelectItem the caller calls notifyDataSetChanged. A null list
 * becomes an empty one.
 */
public class PayWayAdapter extends BaseAdapter {
	private ArrayList<PayWay> list;
	private Context context;
	private int selectItem = 0;

	public PayWayAdapter(Context context, ArrayList<PayWay> list) {
		if (list == null) {
			this.list = new ArrayList<PayWay>();
		} else {
			this.list = list;
		}
		this.context = context;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_payway, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(list.get(position).getPayName());
		// The check box only shows the selection; the row's item click changes it.
		holder.checkBox.setChecked(position == selectItem);
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}
}
