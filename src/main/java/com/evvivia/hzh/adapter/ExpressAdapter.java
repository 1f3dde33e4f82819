/*
 * Shows carriers in the express picker as list_item_express rows holding only the carrier's name.
 * getItem returns the Express at a row, so a picked row maps back to its carrier.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Express;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Carrier list of the express picker: one row per Express showing its name. A null list becomes
 * an empty one.
 */
public class ExpressAdapter extends BaseAdapter {
	private ArrayList<Express> list;
	private Context context;

	public ExpressAdapter(Context context, ArrayList<Express> list) {
		if (list == null) {
			this.list = new ArrayList<Express>();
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
		// The position doubles as the id, so ids hold only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The name view is found once per inflated row and kept in its tag, so recycled rows skip
		// the lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_express, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name is rewritten on every call, so a recycled row never keeps another carrier's
		// name.
		holder.nameText.setText(list.get(position).getName());
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
	}
}
