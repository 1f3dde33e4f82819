package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.News;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Latest activity list (最新动态): per entry the date as day over year, the member's picture and
 * name, and the value the entry produced. The list is kept by reference, so the caller appends
 * pages and calls notifyDataSetChanged. A null list becomes an empty one.
 */
public class NewsAdapter2 extends BaseAdapter {
	private ArrayList<News> list;
	private Context context;

	public NewsAdapter2(Context context, ArrayList<News> list) {
		if (list == null) {
			this.list = new ArrayList<News>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_news, parent, false);
			holder.dayText = (TextView) convertView.findViewById(R.id.tv_1);
			holder.yearText = (TextView) convertView.findViewById(R.id.tv_2);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.valueText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = list.get(position);
		holder.dayText.setText(news.getDay());
		holder.yearText.setText(news.getYear());
		holder.nameText.setText(news.getMemname());
		holder.valueText.setText(news.getProduceValue());
		holder.iconImage.setImageUrlForNewGoods(news.getImgurl());
		return convertView;
	}

	public static class ViewHolder {
		TextView dayText;
		TextView yearText;
		TextView nameText;
		TextView valueText;
		NetImageView iconImage;
	}
}
