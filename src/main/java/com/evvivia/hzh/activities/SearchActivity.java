/*
 * Search entry screen: the user types a keyword, picks goods or shops from a popup, and submits
 * with the button or the keyboard search action. Each non-blank submission is first stored in a
 * comma-joined history string in private SharedPreferences, newest first, and then opens the
 * results screen chosen by the type field. refresh() rebuilds the history chips from that string,
 * and tapping a chip searches it again without saving it again. The delete control empties the
 * stored history and refreshes the chips.
 */
package com.evvivia.hzh.activities;

import android.content.Context;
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

/**
 * @Description 搜索页面
 */
public class SearchActivity extends BaseActivity3 {
    private EditText auto;
    /**
     * One intent is reused for every search; doSearch overwrites its keyword and type extras each
     * time, so any other extras it carries go along as well.
     */
    private Intent searchIntent;
    private FlowLayoutAdapter<String> flowLayoutAdapter;
    /**
     * Search target: "name" opens goods results and any other value opens shop results; showPopUp
     * switches between "name" and "shopname".
     */
    private String type = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchIntent = new Intent();
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
        initTitlebar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later searches reuse this incoming intent, so its extras reach the results screen along
        // with the new keyword and type.
        this.searchIntent = intent;
        super.onNewIntent(intent);
    }

    private void initTitlebar() {
        auto = (EditText) findViewById(R.id.auto);
        // History chips are loaded as soon as the field is bound, before any listener exists.
        refresh();
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed text is tested for blankness; the untrimmed text is what gets
                // saved and searched.
                if ("".equals(auto.getText().toString().trim())) {
                    showToast("请输入关键字");
                } else {
                    // save runs before doSearch, so the keyword is already in the history when the
                    // user comes back to this screen.
                    save();
                    doSearch(auto.getText().toString());
                }
            }
        });
        aq.find(R.id.choose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(view);
            }
        });
        auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME actions arrive with a null
                // KeyEvent, while a hardware search key arrives with an event. Returning true
                // consumes the action; false leaves other actions to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    if ("".equals(auto.getText().toString().trim())) {
                        showToast("请输入关键字");
                    } else {
                        save();
                        doSearch(auto.getText().toString());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        aq.find(R.id.del).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
    }

    private void clear() {
        // Writing an empty string leaves the key in place; refresh then sees one blank entry and
        // filters it out.
        SharedPreferences sp = this.getSharedPreferences("com.evvivia.lifeonline", Context.MODE_PRIVATE);
        sp.edit().putString("history", "").commit();
        refresh();
    }

    private void refresh() {
        final SharedPreferences sp = this.getSharedPreferences("com.evvivia.lifeonline", Context.MODE_PRIVATE);
        // Splitting "" yields one empty element, and "b,a," yields ["b","a"] because trailing
        // empty pieces are dropped. Arrays.asList is fixed-size, so the copy below is needed
        // before removing anything.
        final List<String> list = Arrays.asList(sp.getString("history", "").split(","));
        List<String> list2 = new ArrayList<>(list);
        for (Iterator<String> it = list2.iterator(); it.hasNext(); ) {
            if (it.next().equals("")) {
                it.remove();
            }
        }
        // The delete row is hidden when no entries remain, for example right after clear().
        if (list2.size() == 0)
            aq.find(R.id.rel_del).gone();
        else
            aq.find(R.id.rel_del).visible();
        // A new adapter is built on every refresh and replaces the previous one on the FlowLayout.
        flowLayoutAdapter = new FlowLayoutAdapter<String>(list2) {

            @Override
            public int getItemLayoutID(int position, String s) {
                return R.layout.list_item_array2;
            }

            @Override
            public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String s) {
                holder.setText(R.id.tv, s);
            }

            @Override
            public void onItemClick(int position, String s) {
                // Chip taps go straight to doSearch, so the order of the history does not change.
                doSearch(s);
            }
        };
        FlowLayout fl = (FlowLayout) findViewById(R.id.fl);
        fl.setAdapter(flowLayoutAdapter);
    }

    private void doSearch(String keyword) {
        searchIntent.putExtra("keyword", keyword);
        searchIntent.putExtra("type", type);
        if (type.equals("name")) {
            goTo(SearchActivity2.class, searchIntent);
        } else {
            goTo(SearchActivity3.class, searchIntent);
        }
    }

    private void save() {
        String keyword = auto.getText().toString();
        SharedPreferences sp = this.getSharedPreferences("com.evvivia.lifeonline", Context.MODE_PRIVATE);
        String historyWords = sp.getString("history", "");
        String[] historyEntries = historyWords.split(",");
        // Exact duplicate check: with history "b,a," saving "a" returns early and nothing is
        // written or refreshed.
        for (int i = 0; i < historyEntries.length; i++) {
            if (historyEntries[i].equals(keyword))
                return;
        }
        // The new keyword is prepended, so saving "c" onto "b,a," stores "c,b,a,"; a keyword
        // containing a comma later shows as several chips.
        sp.edit().putString("history", keyword + "," + historyWords).commit();
        refresh();
    }

    private void showPopUp(View view) {
        PopupMenuForSearch popupMenuForSearch = new PopupMenuForSearch(this);
        popupMenuForSearch.add(0, "商品", ContextCompat.getDrawable(this, R.mipmap.search_good));
        popupMenuForSearch.add(1, "店铺", ContextCompat.getDrawable(this, R.mipmap.search_shop));
        popupMenuForSearch.showDropDown(view);
        // Choosing an item only changes type and the label; it does not run a new search.
        popupMenuForSearch.setOnItemSelectedListener(new PopupMenuForSearch.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                // Ids 0 and 1 match the two add calls above; any other id leaves type unchanged.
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
}
