/*
 * Fragment base that creates its presenter through initInjector in onCreate, attaches itself as
 * the view, and detaches the presenter in onDestroy when one exists.
 */
package org.base;

import android.os.Bundle;

import com.base.BaseFragment;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    protected T mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initInjector();
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.detachView();
    }

    protected abstract T initInjector();
}
