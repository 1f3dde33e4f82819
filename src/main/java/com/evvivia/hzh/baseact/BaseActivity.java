package com.evvivia.hzh.baseact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;
import com.evvivia.hzh.activities.LoginActivity;
import com.evvivia.hzh.ui.LoadingDialog;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.mic.etoast2.Toast;

/**
 * Base of the ordinary screens (white title bar under the normal status bar). It gives its
 * subclasses an AQuery bound to the activity, activity starts with a fade, toasts, a loading
 * dialog, hiding the soft keyboard and the forced logout used when the session has expired.
 * BaseActivity2 and BaseActivity3 add a transparent status bar on top of this.
 */
public class BaseActivity extends AppCompatActivity {

    /** Looks views up in this activity's content at the time of each find call. */
    protected AQuery aq;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the activity's window.
        hideLoadingDialog();
        super.onDestroy();
    }

    // 带淡入淡出
    protected void goTo(Class<? extends Activity> cls) {
        goTo(cls, new Intent());
    }

    // 带淡入淡出
    protected void goTo(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(this, cls);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void goToForResult(Class<? extends Activity> cls, int requestCode) {
        goToForResult(cls, new Intent(), requestCode);
    }

    protected void goToForResult(Class<? extends Activity> cls, Intent intent, int requestCode) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, 2000).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, 2000).show();
    }

    /**
     * Shows the loading dialog; one opened earlier by this activity and still showing is closed
     * first, so at most one is open.
     */
    protected void showLoadingDialog() {
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Hides the soft keyboard of the view that has the focus, if any. */
    protected void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The session is no longer valid (status -2 from a web page): logs out, keeping the saved
     * login, and opens the login screen on a fresh task.
     */
    protected void goOut() {
        Global.logout(false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
