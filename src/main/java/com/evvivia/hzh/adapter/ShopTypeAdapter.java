/*
 * Renders category rows for a side menu and styles them around the row the given XListView reports
 * as checked. The checked row gets the app background colour, bold text and a visible indicator.
 * The row just above it gets bg_type_bottom and the row just below gets bg_type_top, while the
 * rest stay white. The checked position is read at bind time, so rows change style only when they
 * are bound again.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.ShopMenu;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * 商城类目adapter
 */
public class ShopTypeAdapter extends BaseAdapter {
	private ArrayList<ShopMenu> list;
	private Context context;
	private XListView listView;

	/**
	 * The XListView is kept only so getView can read its checked position.
	 */
	public ShopTypeAdapter(Context context, ArrayList<ShopMenu> list, XListView listView) {
		if (list == null) {
			this.list = new ArrayList<ShopMenu>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.listView = listView;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shoptype, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.selectedIndicator = convertView.findViewById(R.id.v1);
			viewHolder.bottomDivider = convertView.findViewById(R.id.v2);
			viewHolder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.rel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ShopMenu shopMenu = list.get(position);
		viewHolder.nameView.setText(shopMenu.getName());
		
		// Example with 5 rows and row 2 checked: row 2 is highlighted, row 1 gets bg_type_bottom,
		// row 3 gets bg_type_top, and rows 0 and 4 are white. With nothing checked the list
		// reports -1, so every row falls through to white with normal text.
		if (listView.getCheckedItemPosition() == position) {
			viewHolder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.app_bgcolor));
			viewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			viewHolder.selectedIndicator.setVisibility(View.VISIBLE);
			
			// 只有当当前位置是最后一个时才显示
			if (listView.getCheckedItemPosition() == list.size() - 1) {
				viewHolder.bottomDivider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bottomDivider.setVisibility(View.GONE);
			}
		} else {
			// Each branch sets typeface, indicator, background and divider, because a recycled row
			// otherwise keeps the style from its previous position.
			viewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			viewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
			
			// A checked row 0 has no row above it, so with row 0 checked only row 1 gets a
			// neighbour background.
			if (listView.getCheckedItemPosition() == 0 && listView.getCheckedItemPosition() + 1 == position) { // 当前是第一个，并且这个是第二个的时候
				viewHolder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_type_top));
				viewHolder.bottomDivider.setVisibility(View.GONE);
			} else if (listView.getCheckedItemPosition() > 0 && listView.getCheckedItemPosition() - 1 == position) { // 当前不是第一个，并且这个是当前的前一个
				viewHolder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_type_bottom));
				viewHolder.bottomDivider.setVisibility(View.GONE);
			} else if (listView.getCheckedItemPosition() > 0 && listView.getCheckedItemPosition() + 1 == position) { // 当前不是第一个，并且这个是当前的后一个
				viewHolder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_type_top));
				viewHolder.bottomDivider.setVisibility(View.GONE);
			} else if (listView.getCheckedItemPosition() == list.size() - 1 && listView.getCheckedItemPosition() == position) { // 当前是最后一个
				viewHolder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.app_bgcolor));
				viewHolder.bottomDivider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.bottomDivider.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		TextView nameView;
		RelativeLayout itemContainer;
		View selectedIndicator;
		View bottomDivider;
	}
}
