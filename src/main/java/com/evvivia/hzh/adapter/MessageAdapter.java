package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Message;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Message list: title, date and short description of each message, with a red dot while it is
 * unread. A message counts as read when blRead is "1" (MessageActivity sets that on tap and then
 * notifies). The list is kept by reference; a null list becomes an empty one.
 */
public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message> list;
	private Context context;

	public MessageAdapter(Context context, ArrayList<Message> list) {
		if (list == null) {
			this.list = new ArrayList<Message>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.unreadDot = convertView.findViewById(R.id.v1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Message message = list.get(position);
		holder.titleText.setText(message.getTitle());
		holder.timeText.setText(message.getMsgdate());
		holder.contentText.setText(message.getContentdesc());
		if ("1".equals(message.getBlRead())) {
			holder.unreadDot.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadDot.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
		View unreadDot;
	}
}
