package com.base;

import android.os.Bundle;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Template of the app's screens: onCreate sets the layout from initLayout, binds the views, runs
 * initImmersionBar when isImmersionBarEnabled, then initView.
 */
public abstract class BaseRxActivity extends RxAppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        unbinder = ButterKnife.bind(this);
        // Bound fields are set before initImmersionBar, which passes the title bar view on.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initView();
    }

    protected abstract int initLayout();

    protected void initView() {
    }

    /**
     * Subclasses call super first, then style the status bar for their own title bar.
     */
    protected void initImmersionBar() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }
}
