package com.evvivia.hzh.activities;

import android.app.Activity;
import android.widget.EditText;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Base of issue 7's tests (the me tab and the account): typing, toasts and the server's rows. */
public abstract class AccountTest extends AppTest {

    static String digest(String plain) {
        return MD5Util.MD5(MD5Util.MD5(plain));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits for the toast (the server's answer or the screen's own check). */
    static void clickFor(Activity activity, int id, String toast) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    JsonObject user(String phone) {
        for (int i = 0; i < server.db.getAsJsonArray("users").size(); i++) {
            JsonObject u = server.db.getAsJsonArray("users").get(i).getAsJsonObject();
            if (u.get("phone").getAsString().equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The SMS code the server last sent to the phone. */
    String smsCode(String phone) {
        return server.db.getAsJsonObject("smsCodes").get(phone).getAsString();
    }
}
