/*
 * Exercises the login screen's form against the test shop server. submit fills the phone and
 * password fields and clicks the login button. Each test then checks the toast, the started
 * screen, Global's user, or the preferences written on success. Validation failures are checked
 * directly through the latest toast, while server answers are awaited because the login request
 * finishes after the click.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.widget.EditText;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.shopserver.ShopServer;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2 of the start: logging in with phone and password. */
public class LoginActivityTest extends AppTest {

    /**
     * Screen under test, opened fresh before each test after keepInfo has been called on the
     * application.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        SharedPreferencesUtils.keepInfo(org.robolectric.RuntimeEnvironment.getApplication());
        login = open(LoginActivity.class, null);
    }

    /**
     * Sets both fields before clicking, so each call replaces the previous form values instead of
     * adding to them.
     */
    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void incompleteFormsAreRefusedWithTheirMessages() {
        // Three refused forms in order: an empty phone, a ten-digit phone (one digit short of the
        // eleven-digit numbers used elsewhere), and an empty password; each must yield its own
        // string resource.
        submit("", "123456");
        assertEquals(login.getString(R.string.login_str6), ShadowToast.getTextOfLatestToast());
        submit("1380000000", "123456");
        assertEquals(login.getString(R.string.reg_str24), ShadowToast.getTextOfLatestToast());
        submit("13800000001", "");
        assertEquals(login.getString(R.string.login_str7), ShadowToast.getTextOfLatestToast());
        // None of the refused forms logs anyone in.
        assertNull(Global.user);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        submit("13800000001", "654321");
        // The toast must show the server's refusal text; await polls because the answer arrives
        // after the click.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Global.user);
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensMainScreen() {
        submit("13800000001", "123456");
        // On success the main screen starts and the user id comes from the server. The phone and
        // double-MD5 password are kept in preferences for the automatic login that LaunchTest
        // covers.
        Intent next = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1001", Global.getUserInstance().getUserId());
        assertEquals("13800000001", SharedPreferencesUtils.readUser(login));
        assertEquals(MD5Util.MD5(MD5Util.MD5("123456")), SharedPreferencesUtils.readPwd(login));
    }

    @Test
    public void rightPasswordOpensMainScreenWhenTheAdCannotBeHad() {
        // Refusing the splash-ad request must not block moving on: the main screen starts and the
        // login screen finishes.
        server.route("apiShop/splashAd", req -> {
            throw new ShopServer.Refused("广告已下线");
        });
        submit("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void rightPasswordOpensTheSplashAdWhenTheServerHasOne() {
        // Setting status "1" on the server's splashAd record makes an ad available, so login opens
        // the ad screen with the ad's shop id "s01" as an extra instead of the main screen.
        server.db.getAsJsonObject("splashAd").addProperty("status", "1");
        submit("13800000001", "123456");
        Intent next = awaitStarted(login);
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s01", next.getStringExtra("shopId"));
    }
}
