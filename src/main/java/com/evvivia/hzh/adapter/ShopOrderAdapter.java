/*
 * Binds orders to shop-side rows. Each row shows the order time, doc number, the order's name and
 * address, status, goods count and price, plus one icon button per action in the order's
 * candoarray. getView recycles rows through ViewHolder tags and rebuilds the buttons on each bind
 * through addBtns. Only the deliverGoods and lookExp action codes reach the OrderListener, and the
 * price text comes from the overridable price method.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class ShopOrderAdapter extends BaseAdapter {

    /**
     * deliverGoods receives the action code and doc number, lookExp receives the order's codeType
     * and number, and both receive the row index.
     */
    public interface OrderListener{
        public void deliverGoods(String candoCode, String docNo, int position);
        public void lookExp(String codeType, String number, int position);
    }

    public static class ViewHolder{
        TextView docNo;
        TextView price;
        TextView time;
        TextView status;
        TextView name;
        TextView address;
        TextView goodsCount;
        LinearLayout btnContainer;
    }

    private ArrayList<Order> list;
    private LayoutInflater li;
    private OrderListener listener;
    private Context context;
    /**
     * Shared by every button: it wraps its content and has 5 dp left and right margins.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;

    public ShopOrderAdapter(Context context, ArrayList<Order> list, OrderListener listener){
        if(list == null){
            this.list = new ArrayList<Order>();
        }else{
            this.list = list;
        }
        this.listener = listener;
        this.context = context;
        buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
        li = LayoutInflater.from(context);
    }

    /**
     * Clears the container, then inflates btn_myorder2 for each action. deliverGoods and lookExp
     * get their own icons; any other code keeps the layout's default image, gets its label, and
     * does nothing when clicked. A null candoarray leaves no buttons.
     */
    private void addBtns(LinearLayout layout, final Order order,final  int position){
        layout.removeAllViews();
        final ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
        View view;
        ImageView image;
        TextView tv;
        if(candoarray != null) {
            for (int i = 0; i < candoarray.size(); i++) {
                final Order.CanDoArray canDo = candoarray.get(i);
                view = li.inflate(R.layout.btn_myorder2,null);
                tv = (TextView)view.findViewById(R.id.tv);
                image = (ImageView)view.findViewById(R.id.iv);
                if(canDo.getCando().equals("deliverGoods")){
                    image.setImageResource(R.mipmap.s_fh);
                }else if(canDo.getCando().equals("lookExp")){
                    image.setImageResource(R.mipmap.s_wl);
                }
                tv.setText(canDo.getCandoname());
                view.setLayoutParams(buttonLayoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String cando = canDo.getCando();
                        if ("deliverGoods".equals(cando)) {
                            listener.deliverGoods(cando, order.getDocno(), position);
                        } else if ("lookExp".equals(cando)) {
                            listener.lookExp(order.getCodeType(), order.getNumber(), position);
                        }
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
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if(v == null){
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.list_item_shoporder, null);
            holder.status = (TextView) v.findViewById(R.id.tv_status);
            holder.btnContainer = (LinearLayout) v.findViewById(R.id.ll_btncontainter);
            holder.goodsCount = (TextView) v.findViewById(R.id.num);
            holder.time = (TextView) v.findViewById(R.id.tv_time);
            holder.docNo = (TextView) v.findViewById(R.id.tv_docno);
            holder.price = (TextView) v.findViewById(R.id.tv_price);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.address = (TextView) v.findViewById(R.id.tv_address);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        Order order = list.get(i);
        holder.time.setText("下单时间：" + order.getCreatTime());
        holder.docNo.setText("订单编号：" + order.getDocno());
        holder.name.setText(order.getName());
        holder.address.setText(order.getAddress());
        holder.status.setText(order.getEnable());
        // The count from getPatNum shows as, for example, 商品(3).
        holder.goodsCount.setText("商品(" + order.getPatNum() + ")");

        holder.price.setText(price(order));


        addBtns(holder.btnContainer, order, i);

        return v;
    }

    /**
     * Returns the money field with a ¥ prefix and no formatting. Because it is protected, a
     * subclass can show a different amount without changing getView.
     */
    protected String price(Order order) {
        return "¥" + order.getMoney();
    }
}
