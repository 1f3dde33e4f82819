/*
 * Shows the shop's orders as four swipeable tabs under a title bar, each tab holding a
 * ShopOrderListFragment built for one order status. onCreate sets the layout and status bar, then
 * runs initTitlebar and initPager. initPager fills menu_list and mFragments in the same order, so
 * index i of each list belongs to the same tab. MyPagerAdapter then reads a fragment and a title
 * by that shared index.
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

public class ShopOrderListActivity extends BaseFragmentActivity {

    private ViewPager vp;
    private SlidingTabLayout st_1;

    /**
     * These Order objects only describe tabs. initPager hands each one's getBuyerStatus() to a
     * fragment, and the adapter shows each one's getOrderStatusname() as the tab title. Their
     * order in initPager sets the tab order.
     */
    private Order allTab = new Order("", "全部");
    private Order unshippedTab = new Order("7", "未发货");
    private Order shippedTab = new Order("1", "已发货");
    private Order settledTab = new Order("6", "已结算");

    private MyPagerAdapter mAdapter;
    /**
     * mFragments and menu_list are parallel lists. getCount is taken from mFragments and
     * getPageTitle indexes menu_list, so both must stay the same length.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Order> menu_list = new ArrayList<>();

    // 初始化 标题栏
    private void initTitlebar() {

        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("店铺订单");
        aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));

        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        // This runs after onCreate has made the status bar transparent; the title bar's top margin
        // is set from the status bar height.
        StatusBarUtil.topMarginStatusBarHeight(this, titlebar);
    }

    protected void initPager() {
        st_1 = (SlidingTabLayout) findViewById(R.id.st_1);
        vp = (ViewPager) findViewById(R.id.vp);
        // There are four pages and a limit of 3, so from any page the other three stay within
        // range and none are torn down by the pager.
        vp.setOffscreenPageLimit(3);

        menu_list.add(allTab);
        menu_list.add(unshippedTab);
        menu_list.add(shippedTab);
        menu_list.add(settledTab);

        for (Order tab : menu_list) {
            // One fragment is made per tab, in the order of menu_list, so fragment i requests the
            // status of tab i.
            mFragments.add(ShopOrderListFragment.getInstance(tab.getBuyerStatus()));
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), menu_list, mFragments);
        vp.setAdapter(mAdapter);

        // setViewPager must come after setAdapter, because the tab strip reads its tab count and
        // titles from the pager's adapter.
        st_1.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoporderlist);
        StatusBarUtil.setTransparentForImageView(this, null);

        initTitlebar();
        initPager();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments;
        private ArrayList<Order> list;

        private MyPagerAdapter(FragmentManager fm, ArrayList<Order> list, ArrayList<Fragment> fragments) {
            super(fm);
            this.list = list;
            mFragments = fragments;
        }

        /**
         * Overriding this with an empty body skips FragmentPagerAdapter's detach. Together with
         * the offscreen limit, all four fragments keep their views and loaded rows.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面, 保留各个 Fragment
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
