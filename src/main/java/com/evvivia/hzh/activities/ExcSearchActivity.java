/*
 * Lets the user type a keyword or tap one from saved history, switch between goods ("name") and
 * shops ("shopname") in a popup menu, and open ExcSearchActivity2 or ExcSearchActivity3 with the
 * keyword, mode, shoptype and coordinates. History is one comma-joined string under "history" in
 * the app's private preferences. save() prepends new keywords, refresh() rebuilds the FlowLayout
 * chips from the stored string, and clear() empties it. Each write to history is followed by
 * refresh, so the chips and the delete row match what is stored.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity3;
import com.evvivia.hzh.ui.FlowLayout;
import com.evvivia.hzh.ui.FlowLayoutAdapter;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MenuItem;
import com.evvivia.hzh.ui.PopupMenuForSearch;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ExcSearchActivity extends BaseActivity3 {

    /**
     * Reused outgoing intent: each search overwrites the previous extras, and onNewIntent replaces
     * it with the incoming intent.
     */
    private Intent intent;
    private FlowLayoutAdapter<String> flowLayoutAdapter;
    private EditText auto;
    /**
     * Search mode, "name" for goods or "shopname" for shops; it defaults to goods.
     */
    private String type = "name";
    private String shoptype;
    /**
     * These "1" defaults are overwritten in onCreate by the launching intent's extras, which are
     * null when absent.
     */
    private String longitude = "1";
    private String latitude = "1";

    private void clear() {
        getSharedPreferences("com.evvivia.lifeonline", MODE_PRIVATE).edit().putString("history", "").commit();
        refresh();
    }

    /**
     * The mode picks the result screen: goods go to ExcSearchActivity2 and shops to
     * ExcSearchActivity3.
     */
    private void doSearch(String keyword) {
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        intent.putExtra("shoptype", shoptype);

        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);

        if (type.equals("name")){
            goTo(ExcSearchActivity2.class, intent);

        }
        else {
            goTo(ExcSearchActivity3.class, intent);

        }
    }

    private void initTitlebar() {
        auto = (EditText) findViewById(R.id.auto);
        refresh();
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((Button) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused; a valid keyword is saved and searched
                // untrimmed.
                if ("".equals(auto.getText().toString().trim())) {
                    showToast("请输入关键字");
                } else {
                    save();
                    doSearch(auto.getText().toString());
                }
            }
        });

        aq.find(R.id.choose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });

        auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware search key; returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    if ("".equals(auto.getText().toString().trim())) {
                        showToast("请输入关键字");
                    } else {
                        save();
                        doSearch(auto.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        aq.find(R.id.del).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    private void refresh() {
        SharedPreferences sp = getSharedPreferences("com.evvivia.lifeonline", MODE_PRIVATE);
        // Splitting the stored string leaves empty elements, which are removed here; e.g.
        // "tea,rice," becomes [tea, rice], and "" becomes an empty list.
        List<String> newArray = new ArrayList<>(Arrays.asList(sp.getString("history", "").split(",")));
        Iterator<String> iterator = newArray.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals("")) {
                iterator.remove();
            }
        }

        // The delete row is hidden when no history remains.
        if (newArray.size() == 0) {
            aq.find(R.id.rel_del).gone();
        } else {
            aq.find(R.id.rel_del).visible();
        }

        // A new adapter is built on every refresh. Tapping a chip searches that word directly
        // without saving it again.
        flowLayoutAdapter = new FlowLayoutAdapter<String>(newArray) {
            @Override
            public void bindDataToView(ViewHolder holder, int position,
                                       String s) {
                holder.setText(R.id.tv, s);
            }

            @Override
            public int getItemLayoutID(int position, String s) {
                return R.layout.list_item_array2;
            }

            @Override
            public void onItemClick(int position, String bean) {
                doSearch(bean);
            }
        };

        FlowLayout fl = (FlowLayout) findViewById(R.id.fl);
        fl.setAdapter(flowLayoutAdapter);
    }

    /**
     * Keeps history newest-first. An exact duplicate returns without writing; otherwise the key is
     * prepended, so "rice" on "tea," gives "rice,tea,". A keyword containing a comma later splits
     * into several chips.
     */
    private void save() {
        String key = auto.getText().toString();
        SharedPreferences sp = getSharedPreferences("com.evvivia.lifeonline", MODE_PRIVATE);
        String value = sp.getString("history", "");

        String[] arr = value.split(",");
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(key)) {
                return;
            }
        }

        sp.edit().putString("history", key + "," + value).commit();

        refresh();
    }

    /**
     * Item 0 selects goods and item 1 selects shops, updating both type and the tv_name label.
     */
    private void showPopUp(View v) {

        final PopupMenuForSearch popup = new PopupMenuForSearch(this);
        //添加菜单项
        popup.add(0, "商品", ContextCompat.getDrawable(this, R.mipmap.search_good));
        popup.add(1, "店铺", ContextCompat.getDrawable(this, R.mipmap.search_shop));

        popup.showDropDown(v);

        popup.setOnItemSelectedListener(new PopupMenuForSearch.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                //点击弹出项事件
                if (item.getItemId() == 0) {
                    type = "name";
                    aq.find(R.id.tv_name).text("商品");
                } else if (item.getItemId() == 1) {
                    type = "shopname";
                    aq.find(R.id.tv_name).text("店铺");

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        intent = new Intent();
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
        shoptype = getIntent().getStringExtra("shoptype");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        initTitlebar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.intent = intent;
        super.onNewIntent(intent);
    }
}
