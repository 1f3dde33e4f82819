/*
 * Shows goods in swipeable tabs, one GoodsListFragment per ShopMenu in the menu_list extra,
 * opening on the tab at itemPosition (0 when the extra is absent). init builds mFragments from
 * menu_list and binds the ViewPager and SlidingTabLayout through MyPagerAdapter. The adapter takes
 * the page count from mFragments and the titles from menu_list, so the two lists must keep the
 * same length and order. handleMessage repeats the same setup for message 0.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evvivia.hzh.baseact.BaseFragmentActivity;
import com.evvivia.hzh.entities.ShopMenu;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.lifeonline.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class GoodListActivity extends BaseFragmentActivity implements Handler.Callback {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<ShopMenu> menu_list = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private ViewPager vp;

    private SlidingTabLayout tabLayout;
    private int itemPosition;

    private void init() {
        itemPosition = getIntent().getIntExtra("itemPosition", 0);
        // The title bar text is cleared; the tab strip names the pages instead.
        aq.find(R.id.titlebar_title).text("");

        ImageTextView imageView = (ImageTextView) findViewById(R.id.itv_1);
        imageView.setImageResource(R.mipmap.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_7);

        // Up to four pages on each side of the current one stay alive, so nearby tabs are not
        // rebuilt; each rebuilt fragment view would start a fresh page-1 request.
        vp.setOffscreenPageLimit(4);

        for (ShopMenu menu : menu_list) {
            mFragments.add(GoodsListFragment.getInstance(menu.getId()));
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), menu_list);
        vp.setAdapter(mAdapter);
        // The tab strip takes its titles from the pager's adapter, so the adapter is set first.
        tabLayout.setViewPager(vp);
        vp.setCurrentItem(itemPosition);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<ShopMenu> menu_list;

        private MyPagerAdapter(FragmentManager fm, ArrayList<ShopMenu> menu_list) {
            super(fm);
            this.menu_list = menu_list;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are made once, up front, and served by position; the adapter never creates
            // them.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menu_list.get(position).getName();
        }

        /**
         * Left empty, so pages that scroll out of range are not detached from the pager and keep
         * their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * @see android.os.Handler.Callback#handleMessage(Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // mFragments is not cleared here, so these fragments are added after any made by
                // init, and a new adapter replaces the old one.
                for (ShopMenu menu : menu_list) {
                    mFragments.add(GoodsListFragment.getInstance(menu.getId()));
                }

                mAdapter = new MyPagerAdapter(getSupportFragmentManager(), menu_list);
                vp.setAdapter(mAdapter);
                tabLayout.setViewPager(vp);
                vp.setCurrentItem(itemPosition);
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards too.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_goods_list);

        // The list must be set before init(), which makes one tab per entry.
        menu_list = (ArrayList<ShopMenu>) (ArrayList) getIntent().getStringArrayListExtra("menu_list");

        init();
    }
}
