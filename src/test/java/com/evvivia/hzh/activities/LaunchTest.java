/*
 * Drives the app's start under Robolectric and checks which screen each path reaches. Each test
 * first prepares stored preferences, saved login data or the test shop server's routes. It then
 * runs the splash for one second of main-looper time and checks the class named by the intent it
 * starts. The first-launch test follows the chain further: the three-page intro, then the login
 * screen and its agreement dialog, whose acceptance is saved so that a second login screen shows
 * no dialog. Later-launch tests mark the intro as seen with keepNewbie and store credentials with
 * Global.keepLoginInfo before the splash runs, so the splash's automatic login chooses between the
 * main and login screens.
 */
package com.evvivia.hzh.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.shopserver.ShopServer;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 3 of the start: the first launch, and later launches that log in by themselves. */
public class LaunchTest extends AppTest {

    /**
     * Application context, set in grantStorage before each test; tests use it to read and write
     * preferences and to reach system services.
     */
    private Context app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted before any splash is opened, so every test starts
        // with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The splash, after its second, opens the screen it chose. */
    private Intent afterSplash() {
        SplashActivity splash = open(SplashActivity.class, null);
        // Advancing the main looper by one second lets the splash's timed step run; awaitStarted
        // then yields the intent it started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return awaitStarted(splash);
    }

    @Test
    public void firstLaunchShowsIntroThenLoginWithRememberedAgreement() {
        // With no stored flags, the splash sends a first launch to the intro screen.
        Intent next = afterSplash();
        assertEquals(NewbieActivity.class.getName(), next.getComponent().getClassName());

        NewbieActivity newbie = open(NewbieActivity.class, next);
        idle();
        ViewPager pager = newbie.findViewById(R.id.viewPager);
        // The intro pager holds three pages, so index 2 is the last; setCurrentItem(2, false)
        // jumps there without animation.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        idle();
        // Clicks every pager child that has a click listener instead of looking up a button id, so
        // whichever page view holds the entry action is triggered.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        next = shadowOf(newbie).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        open(LoginActivity.class, next);
        // Opening the login screen with no stored agreement shows a dialog; pressing R.id.ok must
        // set the flag that readInfo reads back.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.ok).performClick();
        assertTrue(SharedPreferencesUtils.readInfo(app));

        // reset clears the latest-dialog record, so the null check below proves the second login
        // screen showed no dialog rather than finding the first one.
        ShadowDialog.reset();
        open(LoginActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterLaunchLogsInWithStoredCredentials() {
        SharedPreferencesUtils.keepNewbie(app);
        // The stored password is the MD5 digest of the MD5 digest of the plain text, the same form
        // LoginActivityTest reads back after a real login.
        Global.keepLoginInfo("13800000001", MD5Util.MD5(MD5Util.MD5("123456")), "u1001");

        Intent next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The automatic login fills Global's user from the server's answer, including the member
        // name.
        assertEquals("张三", Global.getUserInstance().getMemname());
    }

    @Test
    public void laterLaunchWhoseAdCannotBeHadStillOpensMainScreen() {
        SharedPreferencesUtils.keepNewbie(app);
        Global.keepLoginInfo("13800000001", MD5Util.MD5(MD5Util.MD5("123456")), "u1001");
        // The splash-ad route throws Refused, so the server refuses that request; the main screen
        // must still open.
        server.route("apiShop/splashAd", req -> {
            throw new ShopServer.Refused("广告已下线");
        });
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithRefusedOrMissingLoginOpensLoginScreen() {
        SharedPreferencesUtils.keepNewbie(app);
        // A digest of a wrong password makes the server refuse the stored login: the login screen
        // opens and Global.user stays null.
        Global.keepLoginInfo("13800000001", MD5Util.MD5(MD5Util.MD5("wrong")), "u1001");
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertNull(Global.user);

        // With the stored login values overwritten by empty strings, a second splash run also
        // opens the login screen.
        Global.keepLoginInfo("", "", "");
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void launchWithoutNetworkOpensLoginScreen() {
        SharedPreferencesUtils.keepNewbie(app);
        Global.keepLoginInfo("13800000001", MD5Util.MD5(MD5Util.MD5("123456")), "u1001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection, so even with
        // valid credentials stored the splash opens login and no user is set.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertNull(Global.user);
    }
}
