package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.ShopMenu;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Home page category grid (商城类目): one cell per ShopMenu showing its name. The list is kept by
 * reference, so the caller refills it in place and calls notifyDataSetChanged. A null list becomes
 * an empty one.
 */
public class TypeAdapter extends BaseAdapter {
	private ArrayList<ShopMenu> list;
	private Context context;

	public TypeAdapter(Context context, ArrayList<ShopMenu> list) {
		if (list == null) {
			this.list = new ArrayList<ShopMenu>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_type, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(list.get(position).getName());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
	}
}
