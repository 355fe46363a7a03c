/*
 * Activity base that, in onCreate, obtains its presenter from initInjector, attaches itself as the
 * view, then runs the initData hook; initInjector must not return null. onDestroy detaches the
 * presenter when one exists.
 */
package org.base;

import android.os.Bundle;

import com.base.BaseRxActivity;

/**
 * 绑定 Presenter 的 Activity
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseRxActivity implements BaseView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initInjector();
        mPresenter.attachView(this);
        initData();
    }

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.detachView();
    }

    protected abstract T initInjector();

}
