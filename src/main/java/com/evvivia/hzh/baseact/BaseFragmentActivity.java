package com.evvivia.hzh.baseact;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.androidquery.AQuery;

/**
 * Base of the tabbed screens that page support fragments (getSupportFragmentManager) under the
 * normal status bar. It gives subclasses an AQuery bound to the activity and the initData hook.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** Looks views up in this activity's content at the time of each find call. */
    protected AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
    }

    /**
     * Hook where a subclass builds its pages once its content view is set; the subclass calls it
     * from its own onCreate. Nothing to set up here.
     */
    protected void initData() {
    }
}
