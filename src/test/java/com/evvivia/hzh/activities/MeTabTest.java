/*
 * Tests the me tab and the screens it leads to, logged in with the digest of the test password.
 * The tab is fragment 3 of a main screen built with a controller, and tap clicks one of its views
 * and returns the intent the main screen starts. The portrait tests play the other apps
 * themselves. awaitForResult polls for a started-for-result intent with a given action; the test
 * writes a JPEG where that intent points and feeds a result back. cropAndUpload ends the chain
 * with the crop step and waits until the profile screen finishes after its upload. Other tests
 * check the web pages with their per-user addresses, the clipboard copy and JavaScript share
 * bridge, the push broadcast that opens the messages, and the WeChat entry activities and
 * receiver.
 */
package com.evvivia.hzh.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.evvivia.lifeonline.wxapi.AppRegister;
import com.evvivia.lifeonline.wxapi.WXEntryActivity;
import com.evvivia.lifeonline.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 7 of issue 7: the me tab's profile, its web pages, pushes and the WeChat callbacks. */
public class MeTabTest extends AccountTest {

    /**
     * Kept as a controller rather than an activity, so the portrait test can later drive pause,
     * stop, restart, start and resume.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the me tab, read once in setup; the main screen is restarted but never
     * recreated in these tests, so this view stays in use.
     */
    private View me;

    @Before
    public void openMeTab() {
        login("13800000001", digest("123456"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        me = main.get().getSupportFragmentManager().getFragments().get(3).getView();
    }

    private Intent tap(int id) {
        me.findViewById(id).performClick();
        // Each tapped view must start a screen; awaitStarted yields its intent.
        return awaitStarted(main.get());
    }

    private static void writeJpeg(String path, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes a blank bitmap of the given size as a JPEG at quality 90, so the code under
            // test gets a decodable image file.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the profile from the me tab and picks the portrait source: R.id.tv1 camera, R.id.tv2 gallery. */
    private MyInfoEditActivity profileWithPortraitFrom(int source) {
        MyInfoEditActivity edit = open(MyInfoEditActivity.class, tap(R.id.rel_name));
        // Camera and storage read and write permissions are granted after the profile opens and
        // before the portrait is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.iv_icon).performClick();
        // The portrait click shows a chooser dialog; the given source id picks its entry.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        return edit;
    }

    /** Waits for the profile screen to start another app's screen for the action, and answers its intent. */
    private static Intent awaitForResult(Activity activity, String action) {
        // Single-element array so the lambda can hand the matched intent out; it is overwritten on
        // each poll.
        Intent[] next = new Intent[1];
        await(() -> {
            // Each poll takes the next started-for-result intent, so intents with other actions
            // are used up and skipped until one with the asked action appears.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            next[0] = started == null ? null : started.intent;
            return next[0] != null && action.equals(next[0].getAction());
        });
        return next[0];
    }

    /** Plays the crop screen (it writes its square where it is told) and waits for the upload. */
    private Intent cropAndUpload(MyInfoEditActivity edit) throws Exception {
        Intent crop = awaitForResult(edit, "com.android.camera.action.CROP");
        // The crop intent's EXTRA_OUTPUT names the file for the crop result; a 200 by 200 JPEG
        // written there is the cropped square.
        writeJpeg(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200, 200);
        // The returned intent is empty, so the profile screen has only the output file to go on.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The profile screen finishes after its upload; waiting for that makes the server's record
        // final before the test reads it.
        await(edit::isFinishing);
        return crop;
    }

    @Test
    public void newNameAndCroppedGalleryPortraitUploadAndShowOnTheMeTab() throws Exception {
        MyInfoEditActivity edit = profileWithPortraitFrom(R.id.tv2);
        // Only the portrait flow follows and no save button is clicked, yet the typed name must
        // still reach the server.
        type(edit, R.id.et_1, "王五");
        Intent pick = awaitForResult(edit, Intent.ACTION_PICK);
        File photo = new File(edit.getCacheDir(), "gallery.jpg");
        writeJpeg(photo.getPath(), 300, 200);
        // The gallery answer carries the photo's file URI as its data; the 300 by 200 photo is not
        // square and goes on to the crop step.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndUpload(edit);

        JsonObject user = user("13800000001");
        String icon = user.get("iconimg").getAsString();
        assertEquals("王五", user.get("memname").getAsString());
        // The uploaded icon's URL lies under the server's files/ path and begins with the user id
        // u1001 and an underscore.
        assertTrue(icon.startsWith(server.address() + "files/u1001_"));
        assertEquals(icon, Global.getUserInstance().getIconimg());
        try (InputStream in = new URL(icon).openStream()) {
            // Downloads the URL and compares it byte for byte with the stored file, keyed by the
            // part after the server address and the six characters of "files/".
            assertArrayEquals(server.files.get(icon.substring(server.address().length() + 6)), in.readAllBytes());
        }
        // The main screen is cycled through stop and restart, not recreated; after resume the same
        // tab view must show the new name and load the avatar.
        main.pause().stop().restart().start().resume();
        assertEquals("王五", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        ImageView avatar = me.findViewById(R.id.iv_icon);
        await(() -> avatar.getDrawable() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: real bitmaps decoded from the photo's file
    public void cameraPortraitIsCroppedAndUploaded() throws Exception {
        MyInfoEditActivity edit = profileWithPortraitFrom(R.id.tv1);
        // An empty name is tried first: clicking itv_2 must be refused with the name prompt before
        // the name is typed again.
        type(edit, R.id.et_1, "");
        clickFor(edit, R.id.itv_2, "请输入姓名");
        type(edit, R.id.et_1, "张三");
        Intent capture = awaitForResult(edit, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the app's external pictures directory, named by the last path
        // segment of the capture intent's output URI.
        writeJpeg(new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).getPath(), 400, 300);
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The crop intent's data uses the content scheme, so the camera photo reaches the crop
        // screen through a content URI rather than a file URI.
        assertEquals("content", cropAndUpload(edit).getData().getScheme());
        assertTrue(user("13800000001").get("iconimg").getAsString().startsWith(server.address() + "files/u1001_"));
        assertEquals("张三", user("13800000001").get("memname").getAsString());
    }

    @Test
    public void webPagesOpenTheirAddressesForTheUser() {
        Intent points = tap(R.id.my_5);
        assertEquals(WhiteTitleForWebActivity.class.getName(), points.getComponent().getClassName());
        // The points page's URL must end with the user's id as its query parameter.
        assertTrue(points.getStringExtra("url").endsWith("/available_integral.html?userId=u1001"));
        assertEquals("https://www.shopapp.example/z_html_page/help_center/question.html", tap(R.id.my_9).getStringExtra("url"));

        // my_8 starts the WeChat code screen, whose copy row must put the account name on the
        // clipboard.
        WxCodeActivity wxCode = open(WxCodeActivity.class, tap(R.id.my_8));
        wxCode.findViewById(R.id.rel_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) wxCode.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_official", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Intent invite = tap(R.id.my_11);
        InviteForWebActivity page = open(InviteForWebActivity.class, invite);
        WebView web = page.findViewById(R.id.mWebView);
        // The invite page must load exactly the URL it was given, over https, with mixed content
        // never allowed.
        assertEquals(invite.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(invite.getStringExtra("url").startsWith("https://"));
        assertTrue(invite.getStringExtra("url").endsWith("friends_downApp.html?userId=u1001"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("邀请好友", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        // the page's share button calls the app through its JavaScript bridge
        ((InviteForWebActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("linkAdr")).shareFriend();
        // The expected share image is the server's invitePoster address with the user's invite
        // code A1001 appended as a query parameter.
        String poster = server.db.get("invitePoster").getAsString() + "?inviteCode=A1001";
        await(() -> OnekeyShare.getLastShown() != null && poster.equals(OnekeyShare.getLastShown().getImageUrl()));
    }

    @Test
    public void anOpenedPushNotificationOpensTheMessages() {
        Application app = RuntimeEnvironment.getApplication();
        // A JPush notification-opened broadcast, with the package name as its category and
        // entrytype "1" in its extra JSON, must start MessageActivity from the application.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"entrytype\":\"1\"}"));
        idle();
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** An intent as WeChat sends it to the app, carrying the bundle. */
    private static Intent fromWechat(Bundle bundle) {
        // The caller's bundle holds the request or response itself; the other extras name the
        // WeChat package and SDK version, and the checksum extra is passed the same content,
        // version and package values.
        String content = "weixin://sendresp";
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
    }

    @Test
    public void wechatCallbacksAreRegisteredAndRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            // Both WeChat entry activities must be exported so that WeChat can open them.
            assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).exported);
        }
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The first receiver for WeChat's refresh action must be AppRegister, and sending the
        // broadcast must run it without throwing.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        idle();

        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // The request's app-extend object carries a text; the entry screen must show it as a toast
        // and finish.
        show.message = new WXMediaMessage(new WXAppExtendObject("分享的内容", (String) null));
        Bundle bundle = new Bundle();
        show.toBundle(bundle);
        WXEntryActivity entry = open(WXEntryActivity.class, fromWechat(bundle));
        assertEquals("分享的内容", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        PayResp pay = new PayResp();
        // errCode -2 is the WeChat SDK's user-cancel code; the pay entry must toast the cancel
        // text and finish.
        pay.errCode = -2;
        pay.extData = "1";
        bundle = new Bundle();
        pay.toBundle(bundle);
        WXPayEntryActivity payEntry = open(WXPayEntryActivity.class, fromWechat(bundle));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(payEntry.isFinishing());
    }
}
