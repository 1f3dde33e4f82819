/*
 * Shows exchanged hotel orders, each row with title, creation time, status name, total, one
 * picture and a button per action the order allows. getView fills the text and then rebuilds the
 * picture and button containers through addPics and addBtns. Each button's click is routed by its
 * action code to one OrderListener callback, along with the order's identifiers and the row
 * position captured at bind time. The layout params and inflater are built once in the constructor
 * and shared by every picture and button the adapter creates.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class ExcHotelOrderAdapter extends BaseAdapter {
    private ArrayList<Order> list;
    private Context context;
    private OrderListener listener;
    private LinearLayout.LayoutParams picLayoutParams;
    private LinearLayout.LayoutParams buttonLayoutParams;
    private LayoutInflater li;

    public ExcHotelOrderAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
        if (list == null) {
            this.list = new ArrayList<Order>();
        } else {
            this.list = list;
        }
        this.listener = listener;
        this.context = context;
        // Pictures are 60 dp squares with a 5 dp gap on the right; buttons wrap their text, are 30
        // dp tall and have 5 dp on each side.
        this.picLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        this.picLayoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
        this.buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30));
        this.buttonLayoutParams.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
        this.li = LayoutInflater.from(context);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myexcorder, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_orderno);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.picContainer = (LinearLayout) convertView.findViewById(R.id.ll_center_container);
            holder.btnContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Order order = list.get(position);
        holder.titleText.setText(order.getTitles());
        // The creation time is prefixed with a label meaning "order time:".
        holder.timeText.setText("下单时间：" + order.getCreatTime());
        holder.statusText.setText(order.getEnableName());
        holder.priceText.setText(order.getTotalMoney());
        addPics(holder.picContainer, order.getImage());
        addBtns(holder.btnContainer, order, position);

        return convertView;
    }

    /**
     * Clears old children first, because a recycled row still holds the previous order's picture,
     * then adds exactly one picture built from the order's single image.
     */
    private void addPics(LinearLayout ll, String image) {
        ll.removeAllViews();
        NetImageView iv = new NetImageView(context, image);
        iv.setLayoutParams(picLayoutParams);
        ll.addView(iv);
    }

    /**
     * Also cleared first for recycled rows; buttons follow the order of the action list, and a
     * null list leaves the row with no buttons.
     */
    private void addBtns(LinearLayout ll, final Order order, final int position) {
        ll.removeAllViews();
        final ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();

        if (candoarray != null) {
            for (int i = 0; i < candoarray.size(); i++) {
                final Order.CanDoArray canDo = candoarray.get(i);
                TextView btn = (TextView) li.inflate(R.layout.btn_myorder, null);
                btn.setLayoutParams(buttonLayoutParams);
                btn.setText(canDo.getCandoname());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // payOrder passes the total order and money; docnodelete and
                        // cancellationOfOrder pass the document number and position; any other
                        // code makes the click do nothing.
                        String cando = canDo.getCando();
                        if ("payOrder".equals(cando)) {
                            listener.onOrderPay(cando, order.getTotalOrder(), order.getTotalMoney());
                        } else if ("docnodelete".equals(cando)) {
                            listener.onOrderDel(cando, order.getDocno(), position);
                        } else if ("cancellationOfOrder".equals(cando)) {
                            listener.onOrderCancel(cando, order.getDocno(), position);
                        }
                    }
                });
                ll.addView(btn);
            }
        }
    }

    public static class ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView statusText;
        LinearLayout picContainer;
        TextView priceText;
        LinearLayout btnContainer;
    }

    /**
     * Callbacks for the three handled action codes; delete and cancel also receive the row
     * position as it was when the row was bound.
     */
    public interface OrderListener {
        void onOrderPay(String canDo, String totalOrder, String totalMoney);

        void onOrderDel(String canDo, String docno, int position);

        void onOrderCancel(String canDo, String docno, int position);

    }
}
