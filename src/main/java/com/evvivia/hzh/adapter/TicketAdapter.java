/*
 * Renders coupon rows with title, validity range, image, a value line, a threshold line and an
 * optional tag view. Three string codes on each Ticket choose the look. exchangeType picks between
 * the value as given with the tag, or the value as a discount. coupontype picks yuan or points
 * wording, and status picks the price colour or gray.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Ticket;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 优惠券列表adapter
 */
public class TicketAdapter extends BaseAdapter {
	private ArrayList<Ticket> list;
	private Context context;
	/**
	 * Keeps exactly one decimal place for discount values.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.0");

	public TicketAdapter(Context context, ArrayList<Ticket> list) {
		if (list == null) {
			this.list = new ArrayList<Ticket>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ticket, null);
			viewHolder.valueView = (TextView) convertView.findViewById(R.id.value);
			viewHolder.limitAmountView = (TextView) convertView.findViewById(R.id.limitAmount);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.imageView = (NetImageView) convertView.findViewById(R.id.iv);
			viewHolder.exchangeTagView = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Ticket ticket = list.get(position);
		viewHolder.titleView.setText(ticket.getTitle());
		viewHolder.timeView.setText(ticket.getStarttime() + "~" + ticket.getEndtime());
		viewHolder.imageView.setImageUrl2(ticket.getTicketImg());
		
		if (ticket.getExchangeType().equals("0")) {
			viewHolder.exchangeTagView.setVisibility(View.VISIBLE);
			viewHolder.valueView.setText(ticket.getValue());
		} else {
			viewHolder.exchangeTagView.setVisibility(View.GONE);
			// Any exchange type other than "0" treats value as a fraction scaled by 10, so "0.85"
			// gives 8.5 and shows "8.5折", while "0.9" shows "9.0折".
			viewHolder.valueView.setText(decimalFormat.format(Float.parseFloat(ticket.getValue()) * 10) + "折");
		}
		
		if (ticket.getCoupontype().equals("1")) {
			viewHolder.limitAmountView.setText("满" + ticket.getLimitAmount() + "元可用");
		} else {
			viewHolder.limitAmountView.setText("满" + ticket.getLimitAmount() + "积分可用");
			// This check runs after the exchange-type one, so a points coupon hides the tag even
			// when exchangeType is "0".
			viewHolder.exchangeTagView.setVisibility(View.GONE);
		}
		
		// Both views get a colour on every bind so a recycled row drops the previous coupon's
		// colour.
		if (ticket.getStatus().equals("1")) {
			viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.price_color2));
			viewHolder.exchangeTagView.setTextColor(context.getResources().getColor(R.color.price_color2));
		} else {
			viewHolder.valueView.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.exchangeTagView.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		TextView valueView;
		TextView limitAmountView;
		TextView titleView;
		TextView timeView;
		TextView exchangeTagView;
		NetImageView imageView;
	}
}
