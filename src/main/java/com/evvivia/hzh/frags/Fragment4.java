/*
 * Builds the signed-in user's profile screen: name, circular avatar and level name at the top,
 * plus a grid of entries that each open another activity or a web page. bindProfile reads the name
 * and avatar from the shared Global user object, wires the header clicks and pull-to-refresh, and
 * starts a level-name request. It runs from initViews and again from every onStart, so the header
 * follows edits made elsewhere. getLevelName fills the level text and, when started by a pull,
 * ends the refresh animation on success, parse failure and network error alike. shopStatus asks
 * the server for the merchant status and picks a screen or a toast from the returned code.
 */
package com.evvivia.hzh.frags;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvivia.hzh.activities.ExcShopActivity;
import com.evvivia.hzh.activities.GoodCollectActivity;
import com.evvivia.hzh.activities.InviteForWebActivity;
import com.evvivia.hzh.activities.MessageActivity;
import com.evvivia.hzh.activities.MyInfoEditActivity;
import com.evvivia.hzh.activities.OrderListActivity;
import com.evvivia.hzh.activities.SettingActivity;
import com.evvivia.hzh.activities.ShopActivity;
import com.evvivia.hzh.activities.TicketActivity;
import com.evvivia.hzh.activities.WxCodeActivity;
import com.evvivia.hzh.baseact.BaseFragment;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.CircleUserImageView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4 extends BaseFragment {

    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private CircleUserImageView avatar;
    private ImageView iv_msg;
    /**
     * Built once, when the fragment object is created, as the user id followed by "&guid=" and
     * "&inviteCode=" parts, so it reads as the tail of a query string; later changes to the user
     * are not reflected here.
     */
    private String userid = Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&inviteCode=" + Global.getUserInstance().getInvitationCode();

    /**
     * Each call sets the click and refresh listeners again and starts a new level-name request
     * with refresh false, so calling it from both initViews and onStart is harmless but costs one
     * request per call.
     */
    private void bindProfile() {
        if (Global.getUserInstance() != null) {
            // An empty name leaves whatever text the layout already shows in tv_name.
            if (!Global.getUserInstance().getMemname().equals("")) {
                aq.find(R.id.tv_name).text(Global.getUserInstance().getMemname());
            }
            String iconimg = Global.getUserInstance().getIconimg();
            // A null or empty icon address falls back to the default photo; otherwise setImageUrl3
            // loads it circle-cropped with full disk caching.
            if (iconimg == null || "".equals(iconimg)) {
                avatar.setImageResource(R.mipmap.photo_default);
            } else {
                avatar.setImageUrl3(iconimg);
            }
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(MyInfoEditActivity.class);
            }
        });
        aq.find(R.id.rel_name).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(MyInfoEditActivity.class);
            }
        });
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(getContext()));
        smoothRefreshLayout.setDisableWhenAnotherDirectionMove(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Passing true makes the callback call refreshComplete, which ends the pull-down
                // indicator.
                getLevelName(true);
            }

            @Override
            public void onLoadingMore() {
            }
        });
        // The initial load passes false because no refresh is in progress, so refreshComplete is
        // not called.
        getLevelName(false);
    }

    @Override
    protected void initViews(View view) {
        avatar = view.findViewById(R.id.iv_icon);
        iv_msg = view.findViewById(R.id.iv_msg);
        smoothRefreshLayout = view.findViewById(R.id.srl);
        bindProfile();

        StatusBarUtil.topMarginStatusBarHeight(getContext(), iv_msg);

        aq.find(R.id.r1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        aq.find(R.id.my_6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(TicketActivity.class);
            }
        });
        aq.find(R.id.my_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // my_1 to my_4 open the same order list with itemPosition 1 to 4; rel_order below
                // opens it with no extra, leaving the choice to OrderListActivity's default.
                goTo(OrderListActivity.class, new Intent().putExtra("itemPosition", 1));
            }
        });
        aq.find(R.id.my_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(OrderListActivity.class, new Intent().putExtra("itemPosition", 2));
            }
        });
        aq.find(R.id.my_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(OrderListActivity.class, new Intent().putExtra("itemPosition", 3));
            }
        });
        aq.find(R.id.my_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(OrderListActivity.class, new Intent().putExtra("itemPosition", 4));
            }
        });
        aq.find(R.id.my_5).clicked(new View.OnClickListener() {//积分
            @Override
            public void onClick(View view) {
                // The user id is read when the entry is tapped, not when the view is built, so the
                // page always receives the current user's id.
                goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "https://www.shopapp.example/z_html_page/contribution_value/available_integral.html?userId=" + Global.getUserInstance().getUserId()));
            }
        });
        aq.find(R.id.rel_order).clicked(new View.OnClickListener() {//我的订单
            @Override
            public void onClick(View view) {
                goTo(OrderListActivity.class);
            }
        });
        aq.find(R.id.my_11).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goTo(InviteForWebActivity.class, new Intent().putExtra("url", "https://www.shopapp.example/z_html_page/invite_friends/friends_downApp.html?userId=" + Global.getUserInstance().getUserId()).putExtra("title", "邀请好友"));

            }
        });
        aq.find(R.id.my_7).clicked(new View.OnClickListener() {//我的收藏
            @Override
            public void onClick(View view) {
                goTo(GoodCollectActivity.class);
            }
        });
        aq.find(R.id.my_8).clicked(new View.OnClickListener() {//我的微信码
            @Override
            public void onClick(View view) {
                goTo(WxCodeActivity.class);
            }
        });
        aq.find(R.id.my_9).clicked(new View.OnClickListener() {//帮助中心
            @Override
            public void onClick(View view) {
                goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "https://www.shopapp.example/z_html_page/help_center/question.html"));
            }
        });
        aq.find(R.id.my_10).clicked(new View.OnClickListener() {// 设置
            @Override
            public void onClick(View view) {
                goTo(SettingActivity.class);
            }
        });
        aq.find(R.id.shop).clicked(new View.OnClickListener() {//商家入驻
            @Override
            public void onClick(View view) {
                // The status is fetched from the server on every tap rather than stored, so the
                // screen chosen always follows the latest server state.
                shopStatus();
            }
        });
        aq.find(R.id.iv_msg).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(MessageActivity.class);
            }
        });
        RelativeLayout layout = view.findViewById(R.id.rel_s);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Height is one sixth of the screen width minus a 10 dp margin; for example a 1080 px wide
        // screen at density 3 gives 10 dp = 30 px and (1080 - 30) / 6 = 175 px, with integer
        // division dropping any remainder.
        layoutParams.height = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getContext(), 10)) / 6;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Routes on data.status from the server: "0" and "10" open web pages with the user id, "2"
     * opens a shop screen, "1", "4" and "5" show a toast, and any other value does nothing.
     */
    private void shopStatus() {
        Global.shopStatus(getContext(), new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String status = data.getString("status");
                    // The merchant sign-up page receives both the user id and the guid as query
                    // parameters.
                    if (status.equals("0"))
                        goTo(InviteForWebActivity.class, new Intent().putExtra("url", "https://www.shopapp.example/z_html_page/business_station/business_station.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid()).putExtra("title", "商家入驻"));
                    else if (status.equals("2")) {
                        String shoptype = data.getString("shoptype");
                        // Shop types "1" and "2" share ShopActivity; any other type, for example
                        // "3", opens ExcShopActivity with the type passed along as the "shoptype"
                        // extra.
                        if (shoptype.equals("1") || shoptype.equals("2"))
                            goTo(ShopActivity.class);
                        else
                            goTo(ExcShopActivity.class, new Intent().putExtra("shoptype", shoptype));
                    } else if (status.equals("4"))
                        showToast("审核通过,请登录后台查看");
                    else if (status.equals("1"))
                        showToast("平台审核中...");
                    else if (status.equals("5"))
                        showToast("审核未通过");
                    else if (status.equals("10"))
                        goTo(InviteForWebActivity.class, new Intent().putExtra("url","https://www.shopapp.example/z_html_page/customer_list/customer_list.html?userId="+ Global.getUserInstance().getUserId()).putExtra("title","我的客户"));
                } catch (JSONException e) {
                    // A missing "data", "status" or "shoptype" key lands here, so the tap only
                    // logs a stack trace and nothing appears on screen.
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
    protected int getLayoutId() {
        return R.layout.frag4;
    }

    /**
     * Fetches the user's grade from the server and writes data.gradeName into tv_levelName;
     * refresh says whether a pull-to-refresh is waiting to be ended.
     */
    public void getLevelName(final boolean refresh) {
        Global.getLevelName(getContext(), new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Without this call a failed request would leave the refresh indicator spinning.
                if (refresh)
                    smoothRefreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String gradeName = data.getString("gradeName");
                    aq.find(R.id.tv_levelName).text(gradeName);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the indicator also stops when the JSON lacks "data" or
                    // "gradeName".
                    if (refresh)
                        smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * Public so the host can switch the message icon: true shows msg1 and false shows msg; the
     * null check skips calls that arrive before initViews has found the view.
     */
    public void ifHaveMessage(boolean ifHave) {
        if (iv_msg != null)
            if (ifHave)
                iv_msg.setImageResource(R.mipmap.msg1);
            else
                iv_msg.setImageResource(R.mipmap.msg);
    }

    @Override
    public void onStart() {
        // Re-reads name and avatar each time the fragment becomes visible again, for example after
        // returning from MyInfoEditActivity.
        bindProfile();
        super.onStart();
    }
}
