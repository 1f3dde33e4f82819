/*
 * Shows the user's addresses and lets them be added, edited, deleted or made default.
 * requestAddress loads the list through Global.addresslist, refills the shared list and notifies
 * the adapter. The adapter's edit action opens EditAddressActivity for a result. Its delete and
 * set-default actions send a request whose callback from changed() toasts the server message and
 * reloads. In choose mode, answered by the overridable isChooseMode, a tap on a row returns that
 * address instead.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvivia.hzh.adapter.AddressAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.MyAddress;
import com.evvivia.hzh.ui.ConfirmDialog;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MDialogListener;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址. The user's address list (Global.addresslist) with add, edit, delete and set default.
 * Opened from SettingActivity. ChooseAddressActivity is this same screen in choose mode, where a
 * tap on an address returns it to the order screens.
 */
public class MyAddressActivity extends BaseActivity {

    /** Request code of the add / edit screen. */
    private static final int REQUEST_EDIT = 1;

    /**
     * Filled only by requestAddress; the adapter and the choose-mode click both read rows from it
     * by position.
     */
    private ArrayList<MyAddress> list = new ArrayList<MyAddress>();
    private AddressAdapter adapter;
    /**
     * Kept so a delete confirmation still showing is closed before the next one opens.
     */
    private ConfirmDialog confirmDialog;

    /**
     * False here: the plain list. ChooseAddressActivity answers true.
     */
    protected boolean isChooseMode() {
        // Read by initTitlebar and onCreate to pick the title and whether rows can be chosen.
        return false;
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(isChooseMode() ? R.string.account_title_chooseaddress
                : R.string.account_title_myaddress);
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 地址列表
     */
    private void requestAddress(boolean showDialog) {
        // showDialog is true for the first load and false for reloads after a change.
        Global.addresslist(this, showDialog, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // The rows come from data.list; a missing key throws here, before the clear,
                    // and leaves the current list as it is.
                    String listJson = response.getJSONObject("data").getString("list");
                    ArrayList<MyAddress> myAddresses = JsonUtils.getMyAddress(listJson);
                    list.clear();
                    // A null parse result leaves the list empty, which shows the empty label.
                    if (myAddresses != null) {
                        list.addAll(myAddresses);
                    }
                    // The list is cleared and refilled rather than replaced, and the adapter is
                    // told to redraw.
                    adapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        aq.find(R.id.tv_empty).gone();
                    } else {
                        aq.find(R.id.tv_empty).visible();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * 删除地址 / 设为默认地址: shows the server's message and reloads the list.
     */
    private MStringCallback changed() {
        return new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reload happens after the toast even when msg is missing, and without a
                // dialog.
                requestAddress(false);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
        initTitlebar();

        ListView lv = (ListView) findViewById(R.id.lv);
        adapter = new AddressAdapter(this, list, new AddressAdapter.OnAddressActionListener() {
            @Override
            public void onEdit(MyAddress address) {
                // Editing passes the tapped address, so the edit screen opens prefilled and
                // updates that record.
                goToForResult(EditAddressActivity.class, new Intent().putExtra("address", address), REQUEST_EDIT);
            }

            @Override
            public void onDelete(final MyAddress address) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(MyAddressActivity.this, "确定删除该地址吗?", new MDialogListener() {
                    @Override
                    public void onYes() {
                        // Sends the delete only after the user confirms; No does nothing.
                        Global.deleteAddress(MyAddressActivity.this, true, address.getAid(), changed());
                    }

                    @Override
                    public void onNO() {
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onSetDefault(MyAddress address) {
                // Set default needs no confirmation and goes straight to the server.
                Global.setDefaultAddress(MyAddressActivity.this, true, address.getAid(), changed());
            }
        });
        lv.setAdapter(adapter);
        if (isChooseMode()) {
            // The order screens read the chosen address from extra "address" on RESULT_OK.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView has no header here, so position is the list index directly.
                    setResult(RESULT_OK, new Intent().putExtra("address", list.get(position)));
                    finish();
                }
            });
        }

        aq.find(R.id.tv_add).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding uses the same request code as editing; an add screen gets no address
                // extra.
                goToForResult(EditAddressActivity.class, REQUEST_EDIT);
            }
        });

        requestAddress(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed save (RESULT_OK) reloads; backing out of the edit screen leaves the
        // list as loaded.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            requestAddress(false);
        }
    }
}
