/*
 * Walks the safety screen through changing the login password and through setting, then changing,
 * the pay password. It checks each refusal message and the digests the server stores. Each
 * clickFor call names the message its tap should bring, and type fills a field first.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 of issue 7: the login password, and setting and changing the pay password. */
public class SafetyActivityTest extends AccountTest {

    @Test
    public void loginPasswordChangeChecksTheOldOneAndTheNewOneLogsIn() {
        login("13800000001", digest("123456"));
        SafetyActivity safety = open(SafetyActivity.class, null);
        safety.findViewById(R.id.r4).performClick();
        Intent request = awaitStarted(safety);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, request);
        // An empty form is refused first. With old 000000 and new 123456 the psd_620 message
        // comes, and only with the new abc12345 is the wrong old password reported.
        clickFor(change, R.id.btn_ok, change.getString(R.string.changepwd_str2));
        type(change, R.id.et1, "000000");
        type(change, R.id.et2, "123456");
        clickFor(change, R.id.btn_ok, change.getString(R.string.psd_620));
        type(change, R.id.et2, "abc12345");
        clickFor(change, R.id.btn_ok, "原密码错误");

        type(change, R.id.et1, "123456");
        clickFor(change, R.id.btn_ok, "修改密码成功，请重新登录");
        // Success logs out, clearing Global.user and starting the login screen.
        assertNull(Global.user);
        assertEquals(LoginActivity.class.getName(), awaitStarted(change).getComponent().getClassName());
        // the 200 goes on to settings, which then closes itself and the main screen
        shadowOf(safety).receiveResult(request, shadowOf(change).getResultCode(), null);
        assertEquals(200, shadowOf(safety).getResultCode());
        // The server keeps the digest of the new password, and logging in with it works.
        assertEquals(digest("abc12345"), user("13800000001").get("password").getAsString());
        login("13800000001", digest("abc12345"));
    }

    @Test
    public void payPasswordIsSetWithAnSmsCodeThenChanged() {
        login("13800000002", digest("abc12345"));
        SafetyActivity safety = open(SafetyActivity.class, null);
        // r3 stays hidden for a user without a pay password, and r2 then leads to setting one with
        // an SMS code.
        await(() -> safety.findViewById(R.id.r3).getVisibility() == View.GONE);
        safety.findViewById(R.id.r2).performClick();
        Intent next = awaitStarted(safety);
        ForgetPayPasswordActivity set = open(ForgetPayPasswordActivity.class, next);
        clickFor(set, R.id.btn_code, "验证码已发送");
        assertFalse(set.findViewById(R.id.btn_code).isEnabled());
        // A leading x makes the code wrong; the right one comes from smsCode for the same phone.
        type(set, R.id.et_code, "x" + smsCode("13800000002"));
        type(set, R.id.et_password, "pay12345");
        clickFor(set, R.id.btn_ok, "验证码错误");
        type(set, R.id.et_code, smsCode("13800000002"));
        clickFor(set, R.id.btn_ok, "支付密码设置成功");
        assertEquals(digest("pay12345"), user("13800000002").get("payPassword").getAsString());

        // Result 100 makes the safety screen show r3 and the paypwd_11 label, and r2 then opens
        // the change screen instead.
        shadowOf(safety).receiveResult(next, 100, null);
        await(() -> safety.findViewById(R.id.r3).getVisibility() == View.VISIBLE);
        assertEquals(safety.getString(R.string.paypwd_11), ((TextView) safety.findViewById(R.id.tv_2)).getText().toString());
        safety.findViewById(R.id.r2).performClick();
        ChangePayPasswordActivity change = open(ChangePayPasswordActivity.class, awaitStarted(safety));
        type(change, R.id.et1, "pay00000");
        type(change, R.id.et2, "pay54321");
        clickFor(change, R.id.btn_ok, "原支付密码错误");
        type(change, R.id.et1, "pay12345");
        clickFor(change, R.id.btn_ok, "修改支付密码成功");
        assertEquals(digest("pay54321"), user("13800000002").get("payPassword").getAsString());
    }
}
