package com.evvivia.hzh.baseact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.mic.etoast2.Toast;

/**
 * Base of the main screen's tab fragments. It inflates getLayoutId(), binds aq to that view and
 * hands the view to initViews; it also gives activity starts with a fade (results come back to
 * the fragment's onActivityResult) and toasts.
 */
public abstract class BaseFragment extends Fragment {

    /** Looks views up inside this fragment's own view. */
    protected AQuery aq;

    /** The layout of this fragment. */
    protected abstract int getLayoutId();

    /** Called once the layout is inflated and aq is bound to it. */
    protected abstract void initViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        aq = new AQuery(getActivity(), view);
        initViews(view);
        return view;
    }

    // 带淡入淡出
    protected void goTo(Class<? extends Activity> cls) {
        goTo(cls, new Intent());
    }

    // 带淡入淡出
    protected void goTo(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void goToForResult(Class<? extends Activity> cls, int requestCode) {
        goToForResult(cls, new Intent(), requestCode);
    }

    protected void goToForResult(Class<? extends Activity> cls, Intent intent, int requestCode) {
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, 2000).show();
    }
}
