package com.evvivia.hzh.activities;

import android.content.Intent;
import android.widget.TextView;

import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 6 of issue 7: signing in with WeChat (log in, register or bind) and the forgotten password. */
public class WechatSignInTest extends AccountTest {

    private LoginActivity login;

    @Before
    public void openLogin() {
        SharedPreferencesUtils.keepInfo(RuntimeEnvironment.getApplication());
        login = open(LoginActivity.class, null);
    }

    @After
    public void removeWechat() {
        // The identity is static on Wechat, so clearing it after each test keeps a later test,
        // such as the one expecting the install message, from signing in with a stale identity.
        Wechat.clearIdentity();
    }

    private Intent signIn(String unionid, String name) {
        Wechat.setIdentity(unionid, "open-" + unionid, name, "http://wx.example/" + unionid + ".jpg");
        login.findViewById(R.id.login_wx).performClick();
        return awaitStarted(login);
    }

    /**
     * Both RegisterActivity and RegisterActivity2 are passed here, so they must be SmsCodeActivity
     * subclasses. The saved password is compared with the server's stored value for the phone, not
     * with what was typed.
     */
    private void assertMainOpens(SmsCodeActivity screen, String phone) {
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(phone, Global.getUserInstance().getPhone());
        assertEquals(user(phone).get("password").getAsString(), SharedPreferencesUtils.readPwd(screen));
    }

    @Test
    public void knownWechatUserLogsIn() {
        assertEquals(MainActivity.class.getName(), signIn("oUnion_wx1001", "张三").getComponent().getClassName());
        // No form is shown for this unionid; the user id confirms that the server matched an
        // existing account.
        assertEquals("u1001", Global.getUserInstance().getUserId());
    }

    @Test
    public void unknownWechatUserRegistersThenLogsIn() {
        Intent next = signIn("oUnion_new", "新朋友");
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = open(RegisterActivity.class, next);
        assertEquals("新朋友", ((TextView) register.findViewById(R.id.tv_name)).getText().toString());
        type(register, R.id.et_phone, "13900000009");
        clickFor(register, R.id.btn_code, "验证码已发送");
        // smsCode gives the code the server issued for this phone, so it must follow the btn_code
        // click.
        type(register, R.id.et_code, smsCode("13900000009"));
        type(register, R.id.et_password, "new12345");
        register.findViewById(R.id.btn_ok).performClick();
        assertMainOpens(register, "13900000009");
        assertEquals("oUnion_new", user("13900000009").get("unionid").getAsString());
        assertEquals("新朋友", Global.getUserInstance().getMemname());
        assertEquals("http://wx.example/oUnion_new.jpg", Global.getUserInstance().getIconimg());
    }

    @Test
    public void wechatFollowerBindsAnExistingPhone() {
        Intent next = signIn("oUnion_wx2001", "微信用户小王");
        assertEquals(RegisterActivity2.class.getName(), next.getComponent().getClassName());
        RegisterActivity2 bind = open(RegisterActivity2.class, next);
        type(bind, R.id.et_phone, "13800000002");
        clickFor(bind, R.id.btn_code, "验证码已发送");
        type(bind, R.id.et_code, smsCode("13800000002"));
        bind.findViewById(R.id.btn_ok).performClick();
        assertMainOpens(bind, "13800000002");
        // Binding writes the WeChat unionid onto the phone's existing server record, with no
        // password typed.
        assertEquals("oUnion_wx2001", user("13800000002").get("unionid").getAsString());
    }

    @Test
    public void withoutWechatTheInstallMessageShows() {
        login.findViewById(R.id.login_wx).performClick();
        await(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Without an identity, nobody is logged in.
        assertNull(Global.user);
    }

    @Test
    public void codeFormsRefuseWhatIsMissingOrWrong() {
        RegisterActivity register = open(RegisterActivity.class, signIn("oUnion_new", "新朋友"));
        // Each refusal appears only once the fields before it are valid, so the order of these
        // steps matters.
        clickFor(register, R.id.btn_code, register.getString(R.string.login_str6));
        type(register, R.id.et_phone, "1390000000");
        clickFor(register, R.id.btn_ok, register.getString(R.string.reg_str24));
        type(register, R.id.et_phone, "13800000001");
        clickFor(register, R.id.btn_ok, "请输入验证码");
        type(register, R.id.et_code, "123456");
        clickFor(register, R.id.btn_ok, register.getString(R.string.login_str7));
        type(register, R.id.et_password, "12345678");
        clickFor(register, R.id.btn_ok, register.getString(R.string.psd_620));
        type(register, R.id.et_password, "abc12345");
        // The already-registered refusal comes before any code check: "123456" is only called
        // wrong once the phone is unregistered.
        clickFor(register, R.id.btn_ok, "该手机号已注册");
        type(register, R.id.et_phone, "13900000009");
        clickFor(register, R.id.btn_ok, "验证码错误");
    }

    @Test
    public void forgottenPasswordIsResetOnTheServer() {
        login.findViewById(R.id.tv_forget).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, awaitStarted(login));
        type(forget, R.id.et_phone, "13800000001");
        clickFor(forget, R.id.btn_code, "验证码已发送");
        type(forget, R.id.et_code, smsCode("13800000001"));
        type(forget, R.id.et_password, "reset123");
        clickFor(forget, R.id.btn_ok, "密码已重置，请登录");
        // The server keeps the digest rather than the typed password, and logging in with it
        // proves the reset took effect.
        assertEquals(digest("reset123"), user("13800000001").get("password").getAsString());
        login("13800000001", digest("reset123"));
    }
}
