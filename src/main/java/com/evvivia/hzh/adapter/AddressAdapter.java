/*
 * Binds a list of MyAddress to list_item_address rows showing contact, phone and the joined
 * address, and passes each row's edit, delete and set-default taps back to one
 * OnAddressActionListener with that row's address. The list is kept by reference, so the caller
 * changes it and then calls notifyDataSetChanged; a null list becomes an empty one.
 */
package com.evvivia.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.MyAddress;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * 收货地址列表adapter. The last address of the server's list is the default one (the order
 * screens take the last one), so it carries the 默认 mark instead of the 设为默认 action.
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * What the row actions ask of the list screen.
     */
    public interface OnAddressActionListener {
        void onEdit(MyAddress address);

        void onDelete(MyAddress address);

        void onSetDefault(MyAddress address);
    }

    private ArrayList<MyAddress> list;
    private Context context;
    /**
     * Called directly from the row click handlers, so it must be non-null before any row is
     * tapped.
     */
    private OnAddressActionListener listener;

    public AddressAdapter(Context context, ArrayList<MyAddress> list, OnAddressActionListener listener) {
        if (list == null) {
            this.list = new ArrayList<MyAddress>();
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
        // The row index serves as the id, so ids shift when addresses are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in its tag; a recycled row reuses
        // that ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_address, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.telView = (TextView) convertView.findViewById(R.id.tv_tel);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.defaultView = (TextView) convertView.findViewById(R.id.tv_default);
            viewHolder.setDefaultView = (TextView) convertView.findViewById(R.id.tv_setdefault);
            viewHolder.editView = (TextView) convertView.findViewById(R.id.tv_edit);
            viewHolder.delView = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyAddress address = list.get(position);
        viewHolder.nameView.setText(address.getContact());
        viewHolder.telView.setText(address.getTelno());
        // The four parts are joined with no separator, so province, city, district and street read
        // as one run of text.
        viewHolder.addressView.setText(address.getProvince() + address.getCity()
                + address.getDistrictq() + address.getAddress());
        // Both marks are set on every bind because rows are recycled; with three addresses, row 2
        // shows 默认 and rows 0 and 1 show 设为默认.
        if (position == list.size() - 1) {
            viewHolder.defaultView.setVisibility(View.VISIBLE);
            viewHolder.setDefaultView.setVisibility(View.GONE);
        } else {
            viewHolder.defaultView.setVisibility(View.GONE);
            viewHolder.setDefaultView.setVisibility(View.VISIBLE);
        }
        // The three listeners are replaced on every bind and capture the final address, so a
        // recycled row reports the address it now shows, not the one it was inflated for.
        viewHolder.setDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetDefault(address);
            }
        });
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(address);
            }
        });
        viewHolder.delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(address);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        TextView nameView;
        TextView telView;
        TextView addressView;
        TextView defaultView;
        TextView setDefaultView;
        TextView editView;
        TextView delView;
    }
}
