/*
 * Exercises the settings screen: cache size and clearing, the update check, the address and about
 * screens, and logout. openSettings logs in and keeps the login with keepLoginInfo, so logout has
 * a stored login to erase. It then reaches settings from the main screen, keeping both screens in
 * fields so logout can be seen closing them.
 */
package com.evvivia.hzh.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 of issue 7: the settings screen. */
public class SettingActivityTest extends AccountTest {

    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void openSettings() {
        login("13800000001", digest("123456"));
        Global.keepLoginInfo("13800000001", digest("123456"), "u1001");
        main = open(MainActivity.class, null);
        // The fourth fragment's my_10 entry starts settings, and that started intent opens it.
        main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.my_10).performClick();
        settings = open(SettingActivity.class, awaitStarted(main));
    }

    private String cache() {
        return ((TextView) settings.findViewById(R.id.cache)).getText().toString();
    }

    @Test
    public void clearingTheCacheShowsItsSizeBeforeAndAfter() throws Exception {
        File cached = new File(settings.getCacheDir(), "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 bytes is 3072 / 1024 = 3.00KB.
            out.write(new byte[3072]);
        }
        // Settings opens again so the size is read with the file present; the instance from
        // openSettings was created before the file was written.
        settings = open(SettingActivity.class, null);
        assertEquals("3.00KB", cache());
        clickFor(settings, R.id.r4, settings.getString(R.string.setting_9));
        assertEquals("0.00KB", cache());
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() {
        // With the seeded version the check reports setting_7. Raising versionCode to 2 makes the
        // next check show the server's message and the imageView6 mark.
        clickFor(settings, R.id.r2, settings.getString(R.string.setting_7));
        server.db.getAsJsonObject("version").addProperty("versionCode", 2);
        settings.findViewById(R.id.r2).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.imageView6).getVisibility());
    }

    @Test
    public void addressesAndAboutOpen() {
        settings.findViewById(R.id.r3).performClick();
        assertEquals(MyAddressActivity.class.getName(), awaitStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.r5).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, awaitStarted(settings));
        // The about screen shows setting_8 followed by the version name 1.0.
        assertEquals(about.getString(R.string.setting_8) + "1.0",
                ((TextView) about.findViewById(R.id.versionname)).getText().toString());
    }

    @Test
    public void logoutForgetsTheStoredLoginAndOpensLogin() {
        settings.findViewById(R.id.ok).performClick();
        // The latest dialog is the logout confirmation, and its btn_ok carries the logout out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent next = awaitStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("islogout", false));
        assertNull(Global.user);
        // The stored password reads back empty, and both the main and settings screens finish.
        assertEquals("", SharedPreferencesUtils.readPwd(settings));
        assertTrue(main.isFinishing() && settings.isFinishing());
    }
}
