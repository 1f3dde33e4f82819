package com.evvivia.lifeonline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run): launches the manifest's launcher activity against the shop
 * server given by -Dserver, runs the main looper and follows each screen the app opens, then prints
 * the activity reached and its texts and saves target/screen.png. -Dlogin=phone:password types
 * them into the login screen, after going through the intro, when it is reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Global.URL = System.getProperty("server", "http://127.0.0.1:8090/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity activity = run(Class.forName(info.activityInfo.name), launch);
        String login = System.getProperty("login", "");
        boolean typed = false;
        for (int step = 0; step < 20; step++) {
            settle();
            if (!typed && !login.isEmpty() && activity.getClass().getSimpleName().equals("LoginActivity")) {
                String[] pl = login.split(":", 2);
                ((EditText) activity.findViewById(R.id.et_username)).setText(pl[0]);
                ((EditText) activity.findViewById(R.id.et_password)).setText(pl[1]);
                com.evvivia.hzh.utils.SharedPreferencesUtils.keepInfo(activity);
                activity.findViewById(R.id.btn_login).performClick();
                typed = true;
                continue;
            }
            if (!login.isEmpty() && activity.getClass().getSimpleName().equals("NewbieActivity")) {
                // through the intro: to its last page, and a tap on it
                ViewGroup pager = activity.findViewById(R.id.viewPager);
                ((android.support.v4.view.ViewPager) pager).setCurrentItem(2, false);
                settle();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).hasOnClickListeners()) {
                        pager.getChildAt(i).performClick();
                    }
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = run(Class.forName(next.getComponent().getClassName()), next);
        }
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity reached: " + activity.getClass().getName());
        System.out.println("Texts shown: " + AppTest.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity run(Class<?> type, Intent intent) {
        return Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
    }

    /** Runs the main looper, with its delayed tasks, while the app waits for the server. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }
}
