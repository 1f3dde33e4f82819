/*
 * Home screen that loads three server lists, a slideshow, new goods and a shop menu, into a banner
 * and two grids, and reloads all three on a pull-to-refresh. Network callbacks clear and refill
 * the shared lists in place. New-goods and menu results then post messages 1 and 2 to handler,
 * whose handleMessage builds each grid's adapter on the first result and only notifies it after
 * that. Slideshow results rebuild imageUrls and restart the banner through showPic. Taps on grid
 * items, slides, the search bar and the VIP panel open other activities, passing fields of the
 * tapped entry.
 */
package com.evvivia.hzh.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvivia.hzh.activities.GoodDetailForWebActivity;
import com.evvivia.hzh.activities.GoodListActivity;
import com.evvivia.hzh.activities.SearchActivity;
import com.evvivia.hzh.activities.ShopDetailActivity;
import com.evvivia.hzh.activities.VipGoodsActivity;
import com.evvivia.hzh.adapter.NewGoodsAdapter;
import com.evvivia.hzh.adapter.TypeAdapter;
import com.evvivia.hzh.baseact.BaseFragment;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.NewGoods;
import com.evvivia.hzh.entities.ShopMenu;
import com.evvivia.hzh.entities.SlideShow;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.ui.StaticGridView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so grid updates run in handleMessage on the thread that built
 * handler.
 */
public class Fragment1 extends BaseFragment implements Handler.Callback {
    private Banner banner;
    private StaticGridView newGoodsGrid;
    private StaticGridView menuGrid;
    private NewGoodsAdapter adapter;
    private TypeAdapter menuAdapter;
    /**
     * Message 1 means new goods were refilled, and message 2 means the menu was refilled.
     */
    private Handler handler;

    /**
     * Replaced on every slideshow response, and banner click positions index into it.
     */
    private ArrayList<SlideShow> slides = new ArrayList<>();
    /**
     * This same instance is handed to NewGoodsAdapter, so responses clear and refill it rather
     * than reassign it; a new list would leave the adapter showing the old one.
     */
    private ArrayList<NewGoods> newgoods_list = new ArrayList<>();
    private ArrayList<ShopMenu> menu_list = new ArrayList<>();
    /**
     * Given to banner.setImages and refilled in place on each slideshow response.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    private MaterialSmoothRefreshLayout smoothRefreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.frag1;
    }

    @Override
    protected void initViews(View view) {
        // Built before any request goes out, because the new-goods and menu callbacks send their
        // messages to it.
        handler = new Handler(this);
        //修改状态栏为全透明方式一
        StatusBarUtil.setTransparentForImageView(getActivity(), null);
        RelativeLayout rel_search = (RelativeLayout) view.findViewById(R.id.rel_search);
        banner = (Banner) view.findViewById(R.id.banner);
        newGoodsGrid = (StaticGridView) view.findViewById(R.id.staticGridView);
        menuGrid = (StaticGridView) view.findViewById(R.id.staticGridView2);
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) view.findViewById(R.id.srl);
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_search);
        RelativeLayout rel_banner = (RelativeLayout) view.findViewById(R.id.rel_banner);
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) rel_banner.getLayoutParams();
        // Banner height is two thirds of the screen width, e.g. 1080 px wide gives 720 px.
        bannerParams.height = DensityUtil.getScreenWidth(getActivity()) * 2 / 3;
        RelativeLayout rel_vip = (RelativeLayout) view.findViewById(R.id.rel_vip);
        RelativeLayout.LayoutParams vipParams = (RelativeLayout.LayoutParams) rel_vip.getLayoutParams();
        // VIP panel height is one third of the screen width, e.g. 1080 px gives 360 px.
        vipParams.height = DensityUtil.getScreenWidth(getActivity()) / 3;
        rel_vip.setLayoutParams(vipParams);
        rel_banner.setLayoutParams(bannerParams);


        // Wires the listeners and the refresh layout before the first requests start.
        init();
        // Initial load. refresh(false) starts new goods and shop menu, and request(false) starts
        // the slideshow. With false, no callback calls refreshComplete, because no pull-to-refresh
        // is running.
        refresh(false);
        request(false);


        aq.find(R.id.rel_vip).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(VipGoodsActivity.class);
            }
        });
    }


    private void init() {
        newGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes newgoods_list because the adapter is built over that same list.
                // The page address carries the current user's id and guid plus the item's shop and
                // goods id, and the shopId and flag extras repeat those two values.
                goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.shop-portal.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + newgoods_list.get(position).getShop() + "&parent=" + newgoods_list.get(position).getGoodsId()).putExtra("shopId", newgoods_list.get(position).getShop()).putExtra("flag", newgoods_list.get(position).getGoodsId()));
            }
        });

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the whole menu list with the tapped index instead of only the tapped
                // entry; the list goes in as a Serializable extra, so its ShopMenu entries must be
                // serializable.
                goTo(GoodListActivity.class, new Intent().putExtra("itemPosition", position).putExtra("menu_list", menu_list));
            }
        });

        aq.find(R.id.rel_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search with empty menuid and city extras, so no category or city is
                // preset.
                goTo(SearchActivity.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
            }
        });


        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(getContext()));
        // Keeps sideways drags, such as swiping the banner, from starting a pull.
        smoothRefreshLayout.setDisableWhenAnotherDirectionMove(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Only the new-goods request gets true, so the spinner stops when new goods
                // answer, even if the menu and slideshow replies are still pending.
                refresh(true);
                request(false);
            }

            @Override
            public void onLoadingMore() {

            }
        });
    }


    /**
     * Runs on every slideshow response and resets the loader, images and click listener before
     * starting the banner again.
     */
    private void showPic() {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageUrls);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Type "1" opens the slide's shop. Any other type opens its standby value as a web
                // page. slides holds the entries of the latest response, the same ones imageUrls was
                // built from, so positions line up.
                if (slides.get(position).getType().equals("1")) {
                    //跳转店铺详情
                    goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", slides.get(position).getShop()));
                } else {
                    //跳转网页
                    goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", slides.get(position).getStandby()));
                }
            }
        });
        banner.start();
    }

    //自定义的图片加载器
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).
                    placeholder(R.mipmap.photo_default).
                    dontAnimate().
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(imageView);
        }

    }

    //远程获取轮播数据
    public void request(final boolean refresh) {
        // The refresh flag only goes on to Global.storeSlideshow; this callback never ends a
        // pull-to-refresh.
        Global.storeSlideshow(getContext(), refresh, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // slides is reassigned, not refilled, and the banner click listener reads the
                    // field, so clicks use the new entries.
                    slides = JsonUtils.getSlideShow(data.getString("imgList"));
                    // Builds the URLs in slide order, e.g. three slides give three URLs at
                    // positions 0 to 2, which matches the indexes OnBannerClick uses.
                    ArrayList<String> newImageUrls = new ArrayList<>();
                    for (int i = 0; i < slides.size(); i++) {
                        newImageUrls.add(slides.get(i).getImgurl());
                    }
                    // Refills the list the banner already holds instead of replacing it.
                    imageUrls.clear();
                    imageUrls.addAll(newImageUrls);
                    showPic();
                } catch (JSONException e) {
                    // A missing data or imgList key throws before slides or imageUrls change, so
                    // the banner keeps its old content.
                    e.printStackTrace();
                }
            }
        });
    }

    //新品推荐
    public void newproducts(final boolean refresh) {
        // The refresh argument only decides whether this callback calls refreshComplete.
        Global.newproducts(getContext(), false, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Ends a running pull on failure so the spinner does not stay up.
                if (refresh) {
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String newGoodsJson = response.getString("data");
                    ArrayList<NewGoods> newGoods = JsonUtils.getNewGood(newGoodsJson);
                    // Refilled in place so NewGoodsAdapter keeps pointing at the current data.
                    newgoods_list.clear();
                    newgoods_list.addAll(newGoods);
                    // Adapter creation or notification happens in handleMessage, case 1.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Sits in finally so a pull also ends when the JSON lacks data.
                    if (refresh) {
                        smoothRefreshLayout.refreshComplete();
                    }
                }
            }
        });
    }

    //商铺菜单（分类）
    public void getShopMenu() {
        // Never touches the refresh layout, so it has no effect on when a pull ends.
        Global.shopMenu(getContext(), "01", new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            // Failures are ignored, and the menu grid keeps its last entries.
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String menu = response.getString("data");
                    ArrayList<ShopMenu> menus = JsonUtils.getMenu(menu);
                    menu_list.clear();
                    menu_list.addAll(menus);
                    // handleMessage case 2 builds or notifies the menu adapter.
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //刷新操作
    public void refresh(boolean refresh) {
        // refresh reaches only newproducts, because only that callback ends a pull.
        newproducts(refresh);
        getShopMenu();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The first response of each kind creates and attaches its adapter, and later ones, such
        // as after a pull, only notify it because the list instance stays the same.
        switch (msg.what) {
            case 1:
                if (adapter == null) {
                    adapter = new NewGoodsAdapter(getContext(), newgoods_list);
                    newGoodsGrid.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (menuAdapter == null) {
                    menuAdapter = new TypeAdapter(getContext(), menu_list);
                    menuGrid.setAdapter(menuAdapter);
                } else {
                    menuAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false lets Handler's own handleMessage run after this one.
        return false;
    }
}
