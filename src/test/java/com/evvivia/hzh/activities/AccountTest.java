package com.evvivia.hzh.activities;

import android.app.Activity;
import android.widget.EditText;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/** Base of issue 7's tests (the me tab and the account): typing, toasts and the server's rows. */
public abstract class AccountTest extends AppTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    /** The server prints the SMS codes it sends; the tests read them there, as a user would. */
    @Before
    public void readServerOutput() {
        console = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(console);
    }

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

    /** The SMS code the server last printed as sent to the phone. */
    String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
