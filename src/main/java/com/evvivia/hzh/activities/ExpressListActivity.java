/*
 * Lets the user pick a courier and returns the choice to the caller. onCreate fetches the full
 * list with an empty name into lv. Each edit of the search box queries the same endpoint with the
 * typed text and shows the answer in lv2, which is hidden again when the box is emptied. Callbacks
 * store the fetched list and post a message, and handleMessage builds a new adapter for lv or lv2.
 * A tap on either list returns name and codeType with result code 1 and finishes.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvivia.hzh.adapter.ExpressAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Express;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressListActivity extends BaseActivity implements Handler.Callback,TextWatcher, XListView.IXListViewListener{

    /**
     * Reassigned to whichever list was filled last, so it does not stay tied to one view.
     */
    private ExpressAdapter adapter;

    /**
     * expresses holds the full list shown in lv, and matches holds the latest search answer shown
     * in lv2.
     */
    private ArrayList<Express> expresses;
    private ArrayList<Express> matches;

    private Handler handler;

    private XListView lv;
    private ListView lv2;

    private EditText searchExp;






    private void initTitlebar(){
        aq.find(R.id.titlebar_title).text("选择快递公司");
        ImageTextView iv = (ImageTextView) findViewById(R.id.itv_1);
        iv.setImageResource(R.mipmap.back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpressListActivity.this.onBackPressed();
            }
        });

        searchExp = (EditText) findViewById(R.id.et_search);
        searchExp.addTextChangedListener(this);

        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Pull refresh and load-more are switched off; the whole list arrives in one request.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        lv2 = (ListView) findViewById(R.id.lv2);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // lv positions run one ahead of expresses indices, while lv2 positions map
                // directly onto matches.
                setResult(1,new Intent().putExtra("expname",expresses.get(i-1).getName()).putExtra("expid",expresses.get(i-1).getCodeType()));
                finish();
            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setResult(1,new Intent().putExtra("expname",matches.get(i).getName()).putExtra("expid",matches.get(i).getCodeType()));
                finish();
            }
        });

    }




    /**
     * Called with an empty name to fetch every courier.
     */
    private void getExpressList(boolean showLoading,String name){
        Global.expresslist(this, showLoading, name, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    expresses = JsonUtils.getExpresslist(data);
                    // Message 0 fills lv from expresses.
                    handler.sendEmptyMessage(0);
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

    private void searchExpressList(boolean showLoading,String name){
        Global.expresslist(this, showLoading, name, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // an answer for text the user has since changed is dropped
                if (!name.equals(searchExp.getText().toString())) {
                    return;
                }
                try {
                    String data = response.getString("data");
                    matches = JsonUtils.getExpresslist(data);
                    // Message 1 fills lv2 from matches.
                    handler.sendEmptyMessage(1);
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



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An answer still on its way is then dropped by the text check in searchExpressList; e.g.
        // typing "s" and deleting it leaves "", so the answer for "s" is discarded.
        if(s.length()==0){
            lv2.setVisibility(View.GONE);
        }else {
            // A request goes out on every edit; only the answer for the current text fills lv2.
            searchExpressList(false,s.toString());
            // lv2 shows its previous matches until the answer for the new text arrives.
            lv2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each message builds a fresh adapter over the list reference held at that moment.
        switch (msg.what){
            case 0:
                adapter = new ExpressAdapter(this,expresses);
                lv.setAdapter(adapter);
                break;
            case 1:
                adapter = new ExpressAdapter(this,matches);
                lv2.setAdapter(adapter);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_list);
        // The handler is created before the request below can answer.
        handler = new Handler(this);
        initTitlebar();
        // Only this initial full-list load shows the loading dialog; search requests do not.
        getExpressList(true,"");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
