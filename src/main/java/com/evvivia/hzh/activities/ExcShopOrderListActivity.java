/*
 * Shows a shop's orders as four swipeable tabs, each an ExcShopOrderListFragment filtered by one
 * Order's getBuyerStatus() and titled by its getOrderStatusname(). onCreate reads the api extra,
 * sets up the title bar, then builds the pager. The tab Orders and their fragments are built once,
 * in the same order, and handed by reference to MyPagerAdapter, which only looks them up by
 * position. The api string goes unchanged to every fragment.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvivia.hzh.baseact.BaseFragmentActivity;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class ExcShopOrderListActivity extends BaseFragmentActivity {

    private MyPagerAdapter mAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Order> menu_list = new ArrayList<>();
    /**
     * Each Order below defines one tab: getBuyerStatus() becomes its fragment's status filter and
     * getOrderStatusname() becomes its title.
     */
    private Order allOrder = new Order("", "全部");
    private Order pendingExchangeOrder = new Order("7", "待兑换");
    private Order exchangedOrder = new Order("5", "已兑换");
    private Order settledOrder = new Order("6", "已结算");
    private String api;

    private void initTitlebar() {
        final ImageTextView itv_1 = (ImageTextView)findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("店铺订单");
        aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    protected void initViewPager() {
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.st_1);
        viewPager = (ViewPager)findViewById(R.id.vp);
        // With four tabs and a limit of 3, every page is in range of any selected page (from tab
        // 0, tabs 1 to 3 are kept), so all four fragments are created and kept.
        viewPager.setOffscreenPageLimit(3);
        menu_list.add(allOrder);
        menu_list.add(pendingExchangeOrder);
        menu_list.add(exchangedOrder);
        menu_list.add(settledOrder);
        for (Order order : menu_list){
            // getInstance copies api into the fragment here, so api must already hold the intent
            // extra; onCreate reads it before calling initViewPager.
            mFragments.add(ExcShopOrderListFragment.getInstance(order.getBuyerStatus(), api));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), menu_list, mFragments);
        viewPager.setAdapter(mAdapter);
        slidingTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitlebar and initViewPager, because both look up their
        // views by id.
        setContentView(R.layout.activity_shoporderlist);
        StatusBarUtil.setTransparentForImageView(this, null);
        api = getIntent().getStringExtra("api");
        initTitlebar();
        initViewPager();
    }

    /**
     * Looks up prebuilt fragments by position and takes each tab title from the Order at the same
     * index, so both lists must have the same length and order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Order> list;
        private ArrayList<Fragment> mFragments;

        private MyPagerAdapter(FragmentManager fm, ArrayList<Order> tabs, ArrayList<Fragment> mFragments) {
            super(fm);
            this.list = tabs;
            this.mFragments = mFragments;

        }

        /**
         * An empty body skips FragmentPagerAdapter's default detach, so a fragment stays attached
         * after its page leaves the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getOrderStatusname();
        }
    }

}
