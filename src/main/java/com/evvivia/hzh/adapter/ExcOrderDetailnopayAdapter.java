package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * Goods of one exchange order on the order detail screens: picture, name, quantity and spec, and
 * price. It uses the same goods card as OrderDetailnopayAdapter, one card per row, and a tap on a
 * card's rel_1 area is reported to the listener. A null list becomes an empty one.
 */
public class ExcOrderDetailnopayAdapter extends BaseAdapter {

	/**
	 * Receives the tapped item's parent (goods id), shop and status, and its row index.
	 */
	public interface OrderDetailnopayListener {
		void onGotoDetail(String parent, String shop, String status, int position);
	}

	private ArrayList<Order.GoodArray> list;
	private Context context;
	private OrderDetailnopayListener listener;

	public ExcOrderDetailnopayAdapter(Context context, ArrayList<Order.GoodArray> list, OrderDetailnopayListener listener) {
		if (list == null) {
			this.list = new ArrayList<Order.GoodArray>();
		} else {
			this.list = list;
		}
		this.context = context;
		this.listener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_good3, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iconImage = (NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Order.GoodArray good = list.get(position);
		holder.iconImage.setImageUrlForNewGoods(good.getIamgeurl());
		holder.nameText.setText(good.getParentname());
		holder.remarkText.setText("数量：" + good.getNum() + "  规格：" + good.getSpRemark());
		holder.priceText.setText(good.getPrice());
		// The listener is replaced on every bind, so a recycled row reports its current item.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGotoDetail(good.getParent(), good.getShop(), good.getStatus(), position);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView remarkText;
		TextView priceText;
		NetImageView iconImage;
		RelativeLayout itemLayout;
	}
}
