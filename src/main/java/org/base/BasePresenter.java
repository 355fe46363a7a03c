/*
 * Presenter contract: bind and unbind a BaseView, and show toast messages by resource id or by
 * text.
 */
package org.base;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    void makeToast(int rid);

    void makeToast(String msg);

}
