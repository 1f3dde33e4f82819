package com.evvivia.hzh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Level;
import com.evvivia.hzh.ui.HorizontalListView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Member level strip of the VIP goods screen: one cell per Level showing its grade, the selected
 * one in the app colour, bold and underlined. The first level starts selected; after
 * setSelectItem the caller calls notifyDataSetChanged. Cells share the strip's width equally, but
 * are never narrower than R.dimen.level_item_min_width, so many levels scroll sideways. The list
 * is kept by reference; a null list becomes an empty one.
 */
public class LevelAdapter extends BaseAdapter {
	private ArrayList<Level> list;
	private Context context;
	/**
	 * The strip this adapter is attached to; its width is shared out among the cells.
	 */
	private HorizontalListView listView;
	private int selectItem = 0;

	public LevelAdapter(Context context, ArrayList<Level> list, HorizontalListView listView) {
		if (list == null) {
			this.list = new ArrayList<Level>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.listView = listView;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_level, parent, false);
			holder.gradeText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.indicator = convertView.findViewById(R.id.v1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Before the strip is laid out its width is 0, and the screen width stands in for it.
		int stripWidth = listView.getWidth() > 0 ? listView.getWidth()
				: context.getResources().getDisplayMetrics().widthPixels;
		int minWidth = context.getResources().getDimensionPixelSize(R.dimen.level_item_min_width);
		int cellWidth = Math.max(stripWidth / list.size(), minWidth);
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			lp.width = cellWidth;
		}
		convertView.setLayoutParams(lp);

		holder.gradeText.setText(list.get(position).getGrade());
		if (position == selectItem) {
			holder.gradeText.setTextColor(context.getResources().getColor(R.color.app_color));
			holder.gradeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			holder.gradeText.setTextColor(context.getResources().getColor(R.color.black));
			holder.gradeText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.indicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView gradeText;
		View indicator;
	}
}
