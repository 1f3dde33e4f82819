/*
 * Lists an order's per-shop groups (Soplist): each row shows the shop name and the bz note, and
 * holds one card per good in the group's pList. getView recycles rows through ViewHolder tags and
 * rebuilds the cards on each bind through addGoodCards. Tapping a card reports that good's parent,
 * shop and status, together with the row position, to OrderDetailnopayListener.onGotoDetail.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class OrderDetailnopayAdapter extends BaseAdapter {

    /**
     * position is the index of the shop row, not the good's index inside that row.
     */
    public interface OrderDetailnopayListener{
        void onGotoDetail(String parent, String shop, String status, int position);
    }

    public static class ViewHolder{
        TextView shopName, remark;
        LinearLayout goodsContainer;
    }

    /**
     * Kept by reference; a null list becomes an empty one, so getCount returns 0.
     */
    private ArrayList<Order.Soplist> list;
    private LayoutInflater li;
    private Context context;
    private OrderDetailnopayListener listener;
    /**
     * A single WRAP_CONTENT params object that every card shares.
     */
    private LinearLayout.LayoutParams cardLayoutParams;

    public OrderDetailnopayAdapter(Context context, ArrayList<Order.Soplist> list, OrderDetailnopayListener listener){
        if(list == null){
            this.list = new ArrayList<Order.Soplist>();
        }else{
            this.list = list;
        }
        this.context = context;
        this.listener = listener;
        li = LayoutInflater.from(context);
        cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds goods cards, not buttons. The old cards are removed first because of row recycling.
     * pList must not be null; a null goods list just leaves the container empty.
     */
    private void addGoodCards(LinearLayout layout, Order.PList pList, final int position){
        layout.removeAllViews();
        View view;
        NetImageView icon;
        RelativeLayout clickArea;
        TextView tvName, tvRemark, tvPrice;
        ArrayList<Order.GoodArray> goodarray = pList.getGoodarray();
        if(goodarray != null) {
            for (int i = 0; i < goodarray.size(); i++) {
                final Order.GoodArray good = goodarray.get(i);
                // Inflated with no parent, so the card's size comes from cardLayoutParams, which
                // are set below.
                view = li.inflate(R.layout.list_item_order_good3, null);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvRemark = (TextView) view.findViewById(R.id.tv_remark);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                icon = (NetImageView) view.findViewById(R.id.iv_icon);
                clickArea = (RelativeLayout) view.findViewById(R.id.rel_1);
                view.setLayoutParams(cardLayoutParams);
                icon.setImageUrlForNewGoods(good.getIamgeurl());
                tvName.setText(good.getParentname());
                // For num 2 and spec L this reads 数量：2  规格：L, with two spaces between the parts.
                tvRemark.setText("数量：" + good.getNum() + "  规格：" + good.getSpRemark());
                tvPrice.setText("¥" + good.getPrice());
                // clickArea is the card's rel_1 root, so the whole card takes the tap.
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGotoDetail(good.getParent(),good.getShop(),good.getStatus(),position);
                    }
                });
                layout.addView(view);
            }
        }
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_good2, viewGroup, false);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_bz);
            holder.goodsContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Order.Soplist soplist = list.get(i);
        holder.shopName.setText(soplist.getShopname());
        holder.remark.setText(soplist.getBz());
        // getpList must not return null, because addGoodCards reads its goods list directly; the
        // row index i becomes the position reported on a tap.
        addGoodCards(holder.goodsContainer, soplist.getpList(), i);
        return convertView;
    }
}
