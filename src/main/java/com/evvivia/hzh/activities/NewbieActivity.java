/*
 * Shows a three-page intro pager with a row of dot indicators that leads to the login screen.
 * onCreate creates the Handler and calls showAds, which posts the view setup to run after onCreate
 * returns. Tapping the third page starts LoginActivity and finishes this screen, so back does not
 * return to the intro.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.ui.AdViewPagerAdapter;
import com.evvivia.hzh.ui.ChildViewPager;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class NewbieActivity extends BaseActivity2 {

	/**
	 * Index of the last selected page; onPageSelected uses it to unfocus the old dot.
	 */
	private int currentAdItem = 0;

	private ChildViewPager adPager;
	private Handler handler;
	
	private void doLogin() {
		goTo( LoginActivity.class );
		finish();
	}

	private void showAds() {
		// Posted to the main thread's queue, so the setup runs after onCreate has returned.
		handler.post(new Runnable() {

			@Override
			public void run() {
				adPager = (ChildViewPager)findViewById( R.id.viewPager );
				ViewGroup group = (ViewGroup)findViewById( R.id.viewGroup );
				final ImageView[] dots = new ImageView[3];
				for( int i = 0; i < dots.length; i ++ ) {
					ImageView iv = new ImageView( NewbieActivity.this );
					// Each dot is 6 dp square with a 5 dp margin on every side, converted to
					// pixels for this display.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
						DensityUtil.dip2px(NewbieActivity.this, 6), DensityUtil.dip2px(NewbieActivity.this, 6));
					int m = DensityUtil.dip2px( NewbieActivity.this, 5 );
					lp.setMargins(
							m, m, m, m);
					iv.setLayoutParams( lp );
					dots[ i ] = iv;
					// The first dot starts focused, matching page 0.
					if( i == 0 ) {
						dots[ i ].setImageResource(R.mipmap.page_indicator_focused);
					} else {
						dots[ i ].setImageResource(R.mipmap.page_indicator_unfocused);
					}
					
					group.addView( iv );
				}
				
				currentAdItem = 0;
				ArrayList< ImageView > adViews = new ArrayList<>();
				for( int i = 0; i < 3; i ++ ) {
					ImageView image= new ImageView( NewbieActivity.this );
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					// Pages use mipmap resources named splash1 to splash3, looked up by name at
					// run time.
					image.setImageResource( getResources().getIdentifier(
						"splash" + ( i + 1 ), "mipmap", getPackageName() ) );
					
					// Only the last page reacts to a tap, by going to login.
					if( i == 2 ) {
						image.setOnClickListener( new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								doLogin();
							}
						} );
					}
					
					adViews.add( image );
				}
				
				adPager.setAdapter( new AdViewPagerAdapter( NewbieActivity.this, adViews ) );
				adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int pos) {
						dots[ currentAdItem ].setImageResource(R.mipmap.page_indicator_unfocused);
						
						// pos % dots.length keeps the index in 0 to 2; moving from page 0 to 1
						// unfocuses dot 0, focuses dot 1 and sets currentAdItem to 1.
						dots[ pos % dots.length ].setImageResource(R.mipmap.page_indicator_focused);
						currentAdItem = pos;
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
				
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newbie);
		
		handler = new Handler();
		
		showAds();
	}
}
