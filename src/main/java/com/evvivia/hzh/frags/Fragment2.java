/*
 * Exchange screen that shows the user's remaining exchange quota and opens four exchange
 * activities. initViews sizes three nested panels from the screen width and calls init, which sets
 * up pull-to-refresh and starts the first quota request. getLimit writes the quota into the text
 * view and ends a pull only when called with true. The quota is reloaded after a pull and when the
 * VIP exchange screen started with request code 1 returns.
 */
package com.evvivia.hzh.frags;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvivia.hzh.activities.ExcFoodActivity;
import com.evvivia.hzh.activities.ExcHotelActivity;
import com.evvivia.hzh.activities.ExcStoreActivity;
import com.evvivia.hzh.activities.ExcVipActivity;
import com.evvivia.hzh.baseact.BaseFragment;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换
 */

public class Fragment2 extends BaseFragment {
    private MaterialSmoothRefreshLayout smoothRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.frag2;
    }

    @Override
    protected void initViews(View view) {
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) view.findViewById(R.id.srl);
        RelativeLayout rel_1 = (RelativeLayout) view.findViewById(R.id.rel_1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_1.getLayoutParams();
        // Outer panel height is the screen width minus dip2px(10), e.g. a width of 1080 and 30
        // from dip2px give 1050.
        params.height = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getContext(), 10);
        rel_1.setLayoutParams(params);

        RelativeLayout iv_1 = (RelativeLayout) view.findViewById(R.id.iv_1);
        RelativeLayout.LayoutParams params_iv_1 = (RelativeLayout.LayoutParams) iv_1.getLayoutParams();
        // Square of five sixths of the outer height: 1050 * 5 / 6 = 875.
        params_iv_1.height = params.height * 5 / 6;
        params_iv_1.width = params.height * 5 / 6;
        iv_1.setLayoutParams(params_iv_1);

        RelativeLayout iv_0 = (RelativeLayout) view.findViewById(R.id.iv_0);
        RelativeLayout.LayoutParams params_iv_0 = (RelativeLayout.LayoutParams) iv_0.getLayoutParams();
        // Square of two thirds of iv_1, multiplied before dividing: 875 * 2 = 1750, / 3 = 583
        // after integer division.
        params_iv_0.height = params_iv_1.height * 2 / 3;
        params_iv_0.width = params_iv_1.height * 2 / 3;
        iv_0.setLayoutParams(params_iv_0);
        // Also sends the first quota request.
        init();

        aq.find(R.id.iv0).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is what onActivityResult matches to reload the quota.
                goToForResult(ExcVipActivity.class, 1);
            }
        });

        aq.find(R.id.iv1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcStoreActivity.class);
            }
        });

        aq.find(R.id.iv2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcFoodActivity.class);
            }
        });

        aq.find(R.id.iv3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcHotelActivity.class);
            }
        });
    }

    private void init() {
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(getContext()));
        smoothRefreshLayout.setDisableWhenAnotherDirectionMove(true);

        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // true makes the callback end the pull on both success and failure.
                getLimit(true);
            }

            @Override
            public void onLoadingMore() {

            }
        });

        // false because no pull is running on first load, so refreshComplete must not be called.
        getLimit(false);
    }

    //兑换额度
    public void getLimit(final boolean refresh) {
        // Reads surlimit from the top level of the response and not from a data object.
        Global.getLimit(getContext(), new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                if (refresh) {
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String surlimit = response.getString("surlimit");
                    aq.find(R.id.tv).text("兑换额度：" + surlimit);

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally so a response without surlimit still ends the pull.
                    if (refresh) {
                        smoothRefreshLayout.refreshComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads for request code 1 whatever resultCode is, including a cancelled return.
        switch (requestCode) {
            case 1:
                // false because the return from another screen is not a pull.
                getLimit(false);
                break;
        }
    }
}
