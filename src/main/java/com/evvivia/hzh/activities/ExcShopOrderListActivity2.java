/*
 * Same tabbed order screen as ExcShopOrderListActivity, with a different set of four status tabs.
 * onCreate reads the api extra first, then the title bar is set up and the pager built.
 * initViewPager makes one ExcShopOrderListFragment per tab Order, passing that Order's
 * getBuyerStatus() and the api string. MyPagerAdapter receives both lists by reference and maps
 * position i to fragment i and the title of Order i.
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

public class ExcShopOrderListActivity2 extends BaseFragmentActivity {

    private MyPagerAdapter mAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Order> tabs = new ArrayList<>();
    /**
     * Every tab Order is read through two getters only: getBuyerStatus() supplies the fragment's
     * filter and getOrderStatusname() supplies the tab label.
     */
    private Order allOrder = new Order("", "全部");
    private Order unshippedOrder = new Order("7", "未发货");
    private Order shippedOrder = new Order("1", "已发货");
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
        // The limit of 3 covers all four tabs from any position (from tab 0, tabs 1, 2 and 3 stay
        // alive), so no fragment is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabs.add(allOrder);
        tabs.add(unshippedOrder);
        tabs.add(shippedOrder);
        tabs.add(settledOrder);
        // Fragments are built in tabs order, so tab i pairs tabs.get(i)'s title with
        // mFragments.get(i). Both lists must stay in the same order.
        for (Order order : tabs){
            mFragments.add(ExcShopOrderListFragment.getInstance(order.getBuyerStatus(), api));
        }
        // The adapter keeps these same list objects, so changing tabs or mFragments afterwards
        // changes what the pager shows.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), tabs, mFragments);
        viewPager.setAdapter(mAdapter);
        slidingTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoporderlist);
        StatusBarUtil.setTransparentForImageView(this, null);
        // Must run before initViewPager, which captures api in each fragment as it is created.
        api = getIntent().getStringExtra("api");
        initTitlebar();
        initViewPager();
    }

    /**
     * getCount comes from the fragment list and getPageTitle from the Order list, so a length
     * mismatch would make a title lookup go out of range.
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
         * Empty, so the base class's detach step never runs and each fragment remains attached
         * after it scrolls out of range.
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
