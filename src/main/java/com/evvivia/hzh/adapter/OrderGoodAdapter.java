/*
 * Shows the goods of an order grouped by shop. Rows of one shop must sit next to each other,
 * because each row compares its shop with its neighbours to decide whether to show the shop header
 * and the footer with the shop total. Each row also has an editable remark, and a TextWatcher
 * writes that text back into the Good, so this adapter changes the list as well as reading it. Row
 * views are recycled through ViewHolder tags, and the remark field's own tag holds the current row
 * index that the watcher uses.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderGoodAdapter extends BaseAdapter {

    /**
     * shopLayout opens a shop group, while divider and bottomLayout close it.
     */
    public static class ViewHolder{
        TextView shopName, name, remark, price, shopPrice;
        RelativeLayout shopLayout, itemLayout, bottomLayout;
        NetImageView icon;
        View divider;
        EditText remarkInput;
    }



    /**
     * Always two decimals with at least one integer digit: 5 shows as 5.00 and 0.5 as 0.50.
     */
    DecimalFormat priceFormat = new DecimalFormat("##0.00");

    /**
     * Held by reference; the watcher's setBz calls change the caller's Good objects in place.
     */
    private ArrayList<Good> list;
    private Context context;

    public OrderGoodAdapter(Context context,
                            ArrayList<Good> list){
        if(list == null){
            this.list = new ArrayList<Good>();
        }else{
            this.list = list;
        }

        this.context = context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_order_good, viewGroup, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.shopLayout = (RelativeLayout) convertView.findViewById(R.id.rel_shop);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_1);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.divider = convertView.findViewById(R.id.v1);
            holder.icon = (NetImageView) convertView.findViewById(R.id.iv_icon);
            holder.remarkInput = (EditText) convertView.findViewById(R.id.et_bz);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rel_2);
            holder.shopPrice = (TextView) convertView.findViewById(R.id.tv_shopprice);


            // One watcher per row view; it writes into the Good that the tag names at the time.
            final ViewHolder finalHolder = holder;
            holder.remarkInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int position = (Integer) finalHolder.remarkInput.getTag();
                    // A blank or whitespace-only remark is stored as the literal string "null";
                    // any other text is stored trimmed, so "  gift wrap " becomes "gift wrap".
                    if(finalHolder.remarkInput.getText().toString().trim().equals("")){
                        list.get(position).setBz("null");
                    }else {
                        list.get(position).setBz(finalHolder.remarkInput.getText().toString().trim());
                    }
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Good good = list.get(i);
        // The tag carries the index of the Good that afterTextChanged writes the remark into, and
        // a recycled row shows that Good's own remark.
        holder.remarkInput.setTag(Integer.valueOf(i));
        // setText can fire afterTextChanged, which reads the tag, so the tag is set first. A null
        // remark and a stored "null" both show as an empty field.
        holder.remarkInput.setText(good.getBz() == null || good.getBz().equals("null") ? "" : good.getBz());
        // The header shows only when the shop differs from the previous row. The divider and
        // footer show only when the shop differs from the next row or the row is last. For shops
        // A, A, B, row 0 gets only the header, row 1 gets only the footer, and row 2 gets both.
        if(i > 0) {
            if (good.getShop().equals(list.get(i - 1).getShop())) {
                holder.shopLayout.setVisibility(View.GONE);
            } else {
                holder.shopName.setText(good.getShopname());
                holder.shopLayout.setVisibility(View.VISIBLE);
            }

            if (i < list.size() - 1 && good.getShop().equals(list.get(i + 1).getShop())) {
                holder.divider.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }
        }else{
            holder.shopName.setText(good.getShopname());
            holder.shopLayout.setVisibility(View.VISIBLE);

            if (i < list.size() - 1 && good.getShop().equals(list.get(i + 1).getShop())) {
                holder.divider.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        holder.name.setText(good.getGoodsName());
        holder.remark.setText("数量：" + good.getNum() + "  规格：" + good.getRemark());
        holder.price.setText("¥" + good.getPrice());
        holder.icon.setImageUrlForNewGoods(good.getImgurl());

        // The footer total comes from getShopPrice and is formatted to two decimals; the item
        // price above is shown unformatted.
        holder.shopPrice.setText("¥" + priceFormat.format(good.getShopPrice()));

        return convertView;
    }
}
