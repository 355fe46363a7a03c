package org.base;

import com.application.BaseApplication;
import com.rentezo.peakecloud.utils.CommonUtilsOld;

/**
 * Holds the attached view; mPresenterView is null once detached. Toasts use the application
 * context, so they work from any thread and after the view is gone.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mPresenterView;

    @Override
    public void attachView(V view) {
        mPresenterView = view;
    }

    @Override
    public void detachView() {
        mPresenterView = null;
    }

    @Override
    public void makeToast(int rid) {
        CommonUtilsOld.showToast(BaseApplication.getContext(), rid);
    }

    @Override
    public void makeToast(String msg) {
        CommonUtilsOld.showToast(msg);
    }
}
