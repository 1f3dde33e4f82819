/*
 * Binds a list of cart goods to list rows, grouping consecutive goods of the same shop under one
 * header and letting the user tick goods and change quantities. getView reads each Good from the
 * shared list and writes check and quantity changes straight back into those same objects. It then
 * reports those changes through OnItemChangedListener with the row position. checkAll and
 * clickItem also change the goods in place and refresh the list with notifyDataSetChanged. Goods
 * with status "N" show an unavailable label in place of the checkbox and quantity controls.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;
import com.mic.etoast2.Toast;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter{
	/**
	 * Kept by reference, so the caller's list and this adapter hold the same Good objects and see
	 * each other's changes after a refresh.
	 */
	private ArrayList<Good> list;
	private Context context;
	private OnItemChangedListener listener;

	public CartAdapter(Context context, ArrayList<Good> list, OnItemChangedListener listener) {
		// A null list becomes an empty one, so getCount returns 0 and no row is drawn.
		if (list == null) {
			this.list = new ArrayList<Good>();
		}else {
			this.list = list;
		}
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Only goods with status "Y" get the new flag, so unavailable goods keep theirs; the refresh
	 * then makes every visible checkbox show the new flags.
	 */
	public void checkAll(boolean check){
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getStatus().equals("Y")){
				list.get(i).setIsCheck(check);
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Flips the flag of one good whatever its status and redraws; the listener is not told.
	 */
	public void clickItem(int position){
		Good item = list.get(position);
		item.setIsCheck(!item.isCheck());
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching lets the row take its layout params
			// from the list.
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_cart, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.shopLayout = (RelativeLayout) convertView.findViewById(R.id.rel_shop);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_1);
			holder.plusButton = (TextView) convertView.findViewById(R.id.tvp);
			holder.minusButton = (TextView) convertView.findViewById(R.id.tvm);
			holder.numText = (TextView) convertView.findViewById(R.id.tvn);
			holder.unavailableText = (TextView) convertView.findViewById(R.id.tv_n);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.divider = convertView.findViewById(R.id.v1);
			holder.checkBoxLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cb);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Good good = list.get(position);
		if(good.getStatus().equals("N")){
			holder.unavailableText.setVisibility(View.VISIBLE);
			holder.plusButton.setVisibility(View.INVISIBLE);
			holder.minusButton.setVisibility(View.INVISIBLE);
			holder.numText.setVisibility(View.INVISIBLE);
			holder.checkBox.setVisibility(View.INVISIBLE);
			good.setCheck(true);
		}else if(good.getStatus().equals("Y")){
			holder.unavailableText.setVisibility(View.GONE);
			holder.plusButton.setVisibility(View.VISIBLE);
			holder.minusButton.setVisibility(View.VISIBLE);
			holder.numText.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);	
		}

		// Consecutive items of the same shop share one shop header and one rounded bottom
		if(position >0 ){
			if(good.getShopname().equals(list.get(position-1).getShopname())){
				holder.shopLayout.setVisibility(View.GONE);
			}else{
				holder.shopNameText.setText(good.getShopname());
				holder.shopLayout.setVisibility(View.VISIBLE);
			}
			// Example with shops A, A, B: row 0 shows header A and, since row 1 is also A, a plain
			// white body with no divider. Row 1 hides its header and, since row 2 is B, gets the
			// rounded bottom and divider. Row 2 shows header B and, as the last row, also gets the
			// rounded bottom.
			if(position < list.size() -1 && good.getShopname().equals(list.get(position+1).getShopname())){
				holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_radiusbottom10_white));
				holder.divider.setVisibility(View.VISIBLE);
			}
		}else{
			holder.shopNameText.setText(good.getShopname());
			holder.shopLayout.setVisibility(View.VISIBLE);
			if(position < list.size() -1 && good.getShopname().equals(list.get(position+1).getShopname())){
				holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_radiusbottom10_white));
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		holder.nameText.setText(good.getGoodsName());
		// The remark is shown after a "spec:" label and the price after a yuan sign.
		holder.remarkText.setText("规格："+good.getRemark());
		holder.priceText.setText("¥"+good.getPrice());
		holder.numText.setText(""+good.getNum());
		holder.iconImage.setImageUrlForNewGoods(good.getImgurl());
		
		// The listener is replaced before setChecked, so on a recycled row a state change writes
		// into this row's Good and reports this position instead of updating the good the row
		// showed before. CompoundButton calls it only when the checked state actually changes.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				good.setIsCheck(isChecked);
				listener.onItemCheckChanged(position,isChecked);
			}
		});
		holder.checkBox.setChecked(good.isCheck());
		
		final ViewHolder clickHolder = holder;
		// Taps on the wider area around the checkbox are forwarded with performClick, which
		// toggles the box and so runs the listener above.
		holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.checkBox.performClick();
			}
		});

		holder.plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stock arrives as a string and is parsed on each click. Example: stock "5" with
				// num 4 goes to 5 and refreshes; at 5 the toast says the quantity is out of range
				// instead.
				if(good.getNum() == Integer.parseInt(good.getStock())){
					Toast.makeText(context, "数量超出范围", 2000).show();
				}else{
					good.setNum(good.getNum()+1);
					CartAdapter.this.notifyDataSetChanged();
					listener.onItemChanged(position);
				}
			}
		});

		holder.minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity never drops below 1: at 1 the new value 0 fails the check and the
				// click does nothing.
				int num = good.getNum()-1;
				if(num > 0){
					good.setNum(num);
					CartAdapter.this.notifyDataSetChanged();
					listener.onItemChanged(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups; it is stored as the
	 * row's tag.
	 */
	public static class ViewHolder{
		CheckBox checkBox;
		RelativeLayout checkBoxLayout;
		RelativeLayout shopLayout;
		RelativeLayout contentLayout;
		TextView nameText;
		TextView shopNameText;
		TextView remarkText;
		TextView priceText;
		TextView plusButton;
		TextView minusButton;
		TextView numText;
		TextView unavailableText;
		NetImageView iconImage;
		View divider;
	}
}
