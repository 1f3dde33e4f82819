package com.evvivia.hzh.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages through a fixed list of image views, one view per page. Used for ad pictures
 * (NetImageView) and for the intro pages of NewbieActivity (plain ImageView).
 */
public class AdViewPagerAdapter extends PagerAdapter {
	private ArrayList<? extends ImageView> list;

	public AdViewPagerAdapter(Context context,
			ArrayList<? extends ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list gives 0, so the modulo in the methods below would divide by zero if they
		// were called.
		return list.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a page matches only its own
		// view.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(list.get(position % getCount()));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list.get(position % getCount()));
		return list.get(position % getCount());
	}

}
