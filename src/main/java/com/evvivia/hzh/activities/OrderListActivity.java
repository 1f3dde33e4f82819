/*
 * Hosts the order list as five tabs in a ViewPager, with a sliding tab strip above it. Each tab is
 * an Order pairing a buyer-status code with a title; initData creates one OrderListAFragment per
 * tab from that code. MyPagerAdapter returns fragments and titles by the same index, so the two
 * lists must stay in the same order and length. The intent extra itemPosition picks the tab shown
 * first, defaulting to 0.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evvivia.hzh.baseact.BaseFragmentActivity;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.lifeonline.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class OrderListActivity extends BaseFragmentActivity {

	private SlidingTabLayout st_1;
	private ViewPager vp;
	private MyPagerAdapter mAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	private ArrayList<Order> menu_list = new ArrayList<>();
	/**
	 * The first argument is the buyer status handed to the fragment; the second is the tab title
	 * returned by getOrderStatusname.
	 */
	private Order allTab = new Order("", "全部");
	private Order unpaidTab = new Order("0", "待付款");
	private Order unshippedTab = new Order("7", "待发货");
	private Order unreceivedTab = new Order("1", "待收货");
	private Order toReviewTab = new Order("5", "待评价");
	/**
	 * Index of the tab to open, read from the intent; it must fall within the five tabs.
	 */
	private int itemPosition;

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的订单");
		ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
		itv_1.setImageResource(R.mipmap.back);
		itv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initData() {
		itemPosition = getIntent().getIntExtra("itemPosition",0);
		st_1 = (SlidingTabLayout) findViewById(R.id.st_1);
		vp = (ViewPager) findViewById(R.id.vp);
		// 限定了界面的缓存。
		vp.setOffscreenPageLimit(4);
		menu_list.add(allTab);
		menu_list.add(unpaidTab);
		menu_list.add(unshippedTab);
		menu_list.add(unreceivedTab);
		menu_list.add(toReviewTab);
		for (Order order : menu_list) {
			mFragments.add(OrderListAFragment.getInstance(order.getBuyerStatus()));
		}
		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), menu_list, mFragments);
		vp.setAdapter(mAdapter);
		st_1.setViewPager(vp);
		// Called after the tab strip is attached, so the strip follows the chosen page.
		vp.setCurrentItem(itemPosition);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitlebar and initData look up its views.
		setContentView(R.layout.activity_list);
		initTitlebar();
		initData();
	}

	/**
	 * Titles come from list and pages from mFragments by the same position; getCount uses only
	 * mFragments.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Order> list;
		private ArrayList<Fragment> mFragments;

		private MyPagerAdapter(FragmentManager fm, ArrayList<Order> tabs, ArrayList<Fragment> mFragments) {
			super(fm);
			this.list = tabs;
			this.mFragments = mFragments;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getOrderStatusname();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		/**
		 * Does not call super, so the pager never detaches a fragment it moves away from.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
