package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.frags.Fragment1;
import com.evvivia.hzh.frags.Fragment2;
import com.evvivia.hzh.frags.Fragment3;
import com.evvivia.hzh.frags.Fragment4;
import com.evvivia.hzh.ui.MViewPager;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.mic.etoast2.Toast;
import com.xuexiang.xupdate.XUpdate;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    private MViewPager mVpHome;
    private BottomNavigationBar bottomNavigationBar;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private static MainActivity instance=null;
    private boolean isPressAgain = false;


    public static MainActivity getInstance(){
        return instance;
    }

    private void init() {
        mVpHome = (MViewPager) findViewById(R.id.vp_home);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setActiveColor(R.color.app_color)
                .setInActiveColor(R.color.bottom_text)
                .setBarBackgroundColor(R.color.white);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.bottombar1_p, R.string.navigation1)
                .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.bottombar1_n)))
                .addItem(new BottomNavigationItem(R.mipmap.bottombar2_p, R.string.navigation2)
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.bottombar2_n)))
                .addItem(new BottomNavigationItem(R.mipmap.bottombar3_p, R.string.navigation4)
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.bottombar3_n)))
                .addItem(new BottomNavigationItem(R.mipmap.bottombar4_p, R.string.navigation5)
                        .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.bottombar4_n)))
                .initialise();//所有的设置需在调用该方法前完成

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mVpHome.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

        mFragmentList.add(new Fragment1());
        mFragmentList.add(new Fragment2());
        mFragmentList.add(new Fragment3());
        mFragmentList.add(new Fragment4());
        mVpHome.setOffscreenPageLimit(3);
        mVpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomNavigationBar.selectTab(position);
                switch (position){
                    case 0:
                        StatusBarUtil.setTransparentForImageView(MainActivity.this, null);
                        ((Fragment1) mFragmentList.get(position)).refresh(false);
                        break;
                    case 1:
                        StatusBarUtil.setTransparentForImageView(MainActivity.this, null);
                        ((Fragment2) mFragmentList.get(position)).getLimit(false);
                        break;
                    case 2:
                        StatusBarUtil.setBlackFont(MainActivity.this);
                        break;
                    case 3:
                        StatusBarUtil.setBlackFont(MainActivity.this);
                        ((Fragment4) mFragmentList.get(position)).getLevelName(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mVpHome.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the manager hands back the tab it kept; the list then calls it.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragmentList.set(position, fragment);
                return fragment;
            }
        });

        update();
    }

    private void update() {
        XUpdate.newBuild(this).updateUrl(Global.URL + "apiShop/androidVersion")
                .themeColor(this.getResources().getColor(R.color.app_color))
                .topResId(R.mipmap.bg_update_top)
                .update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 7:
                bottomNavigationBar.selectTab(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 判断是否是快速点击
        if (isPressAgain) {
            moveTaskToBack(true);
        } else {
            Toast.makeText(this, R.string.pressagain, 2000).show();
            isPressAgain = true;
            // 设置一定时间内，只能点击一次
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPressAgain = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setBlackFont(this);
        instance=this;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestUnread();
    }

    public void requestUnread(){
        Global.getMsgNum(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    if (jsonObject.getInt("data") > 0) {
                        //有未读
                        ((Fragment4) mFragmentList.get(3)).ifHaveMessage(true);
                    } else {
                        //无新
                        ((Fragment4) mFragmentList.get(3)).ifHaveMessage(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }
}
