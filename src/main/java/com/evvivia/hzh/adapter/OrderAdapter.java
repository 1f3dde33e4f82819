/*
 * Binds a list of Order objects to customer order rows. Each row shows the shop name, order time,
 * status text and real money paid, a strip of goods thumbnails, and one button per action in the
 * order's candoarray. getView reuses rows through ViewHolder tags and rebuilds both strips on
 * every bind, so addPics and addBtns must clear their containers first. A button tap is routed by
 * its action code string to one OrderListener method, with the row position passed along; the
 * chargeback action first asks for confirmation in a ConfirmDialog.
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
import com.evvivia.hzh.ui.ConfirmDialog;
import com.evvivia.hzh.ui.MDialogListener;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    /**
     * Callbacks for the action buttons: candoCode is the action code that picked the call, and
     * position is the row index that getView received.
     */
    public interface OrderListener{
        public void onOrderPay(String candoCode, String docNo, String totalOrder, String realityMoney);
        public void onOrderDel(String candoCode, String docNo, int position);
        public void onOrderCancel(String candoCode, String docNo, int position);
        public void onChargeBack(String candoCode, String docNo, int position);
        public void confirmReceipt(String candoCode, String docNo, int position);
        public void lookExp(String codeType, String number, int position);
        public void publishCom(String docNo, int position);
    }

    /**
     * Views looked up once per inflated row and kept as the row's tag, so a recycled row skips
     * findViewById.
     */
    public static class ViewHolder{
        TextView shopName;
        TextView price;
        TextView time;
        TextView status;
        LinearLayout centerContainer;
        LinearLayout btnContainer;
    }

    /**
     * Kept by reference, so the caller's list is what the rows read; a null list becomes an empty
     * one and no rows show.
     */
    private ArrayList<Order> list;
    private LayoutInflater li;
    private OrderListener listener;
    private Context context;
    /**
     * Built once in the constructor and shared by every thumbnail and button: thumbnails are 60x60
     * dp with a 5 dp right gap, and buttons are 30 dp high with 5 dp side margins.
     */
    private LinearLayout.LayoutParams picLayoutParams, buttonLayoutParams;

    public OrderAdapter(Context context, ArrayList<Order> list, OrderListener listener){
        if(list == null){
            this.list = new ArrayList<Order>();
        }else{
            this.list = list;
        }
        this.listener = listener;
        this.context = context;
        picLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        picLayoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
        buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30));
        buttonLayoutParams.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
        li = LayoutInflater.from(context);
    }

    /**
     * Clears the container, then adds one btn_myorder button per candoarray entry, labelled with
     * candoname; a null candoarray leaves no buttons. The click handler reads the action code at
     * tap time and calls the matching listener method, and a code outside the chain does nothing.
     */
    private void addBtns(LinearLayout layout, final Order order, final int position){
        layout.removeAllViews();
        final ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
        TextView view;
        if(candoarray != null) {
            for (int i = 0; i < candoarray.size(); i++) {
                final Order.CanDoArray canDo = candoarray.get(i);
                // Inflated with no parent, so the shared buttonLayoutParams set next give the
                // button its size.
                view = (TextView) li.inflate(R.layout.btn_myorder, null);
                view.setLayoutParams(buttonLayoutParams);
                view.setText(canDo.getCandoname());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String cando = canDo.getCando();
                        if ("payOrder".equals(cando)) {
                            listener.onOrderPay(cando, order.getTotalOrder(), order.getTotalOrder(), order.getRealityMoney());
                        } else if ("docnodelete".equals(cando)) {
                            listener.onOrderDel(cando, order.getDocno(), position);
                        } else if ("cancellationOfOrder".equals(cando)) {
                            listener.onOrderCancel(cando, order.getDocno(), position);
                        } else if ("chargeback".equals(cando)) {
                            // Only chargeback asks first: the dialog text wraps the action label,
                            // onChargeBack runs only from onYes, and onNO does nothing.
                            new ConfirmDialog(context, "确定" + canDo.getCandoname() + "吗？",
                                    new MDialogListener() {
                                @Override
                                public void onNO() {

                                }

                                @Override
                                public void onYes() {
                                    listener.onChargeBack(cando, order.getDocno(), position);
                                }
                            }).show();
                        } else if ("confirmReceipt".equals(cando)) {
                            listener.confirmReceipt(cando, order.getDocno(), position);
                        } else if ("lookExp".equals(cando)) {
                            // lookExp passes the order's codeType and number instead of an action
                            // code and doc number.
                            listener.lookExp(order.getCodeType(), order.getNumber(), position);
                        } else if ("publishCom".equals(cando)){
                            listener.publishCom(order.getDocno(), position);
                        }
                    }
                });
                layout.addView(view);
            }
        }
    }

    /**
     * Adds one NetImageView per good, loaded from the good's image URL. The loop stops once i
     * passes 3, so at most four thumbnails show: with six goods, i runs 0 to 3. Null goods leaves
     * the strip empty.
     */
    private void addPics(LinearLayout layout, ArrayList<Order.GoodArray> goods){
        layout.removeAllViews();
        NetImageView imageView;
        Order.GoodArray one;

        if(goods != null){
            for(int i=0; i<goods.size() && i<=3; i++){
                one = goods.get(i);
                imageView = new NetImageView(context, one.getIamgeurl());
                imageView.setLayoutParams(picLayoutParams);
                layout.addView(imageView);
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
            v = LayoutInflater.from(context).inflate(R.layout.list_item_myorder, null);
            holder.shopName = (TextView) v.findViewById(R.id.tv_orderno);
            holder.status = (TextView) v.findViewById(R.id.tv_status);
            holder.centerContainer = (LinearLayout) v.findViewById(R.id.ll_center_container);
            holder.btnContainer = (LinearLayout) v.findViewById(R.id.ll_btncontainter);
            holder.time = (TextView) v.findViewById(R.id.tv_time);
            holder.price = (TextView) v.findViewById(R.id.tv_price);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        Order order = list.get(i);

        holder.shopName.setText(order.getShopname());
        holder.time.setText("下单时间：" + order.getCreatTime());
        holder.status.setText(order.getEnable());
        // The amount is shown as getRealityMoney returns it, with no number formatting.
        holder.price.setText("¥" + order.getRealityMoney());

        addPics(holder.centerContainer, order.getGoodarray());
        addBtns(holder.btnContainer, order, i);

        return v;
    }
}
