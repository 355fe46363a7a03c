/*
 * Passes the home view's load requests to a HomeModelImpl and relays the model's results back to
 * the view. Each on* callback reaches the view only while mPresenterView is non-null, so results
 * that arrive when no view is set are dropped.
 */
package com.rentezo.peakecloud.home.fragmet.mvp;

import android.content.Context;

import com.rentezo.peakecloud.bean.NetBannerData;

import java.util.List;

import org.base.BasePresenterImpl;

public class HomePresenterImpl extends BasePresenterImpl<HomeFragmentContract.View> implements HomeFragmentContract.Presenter {
    HomeFragmentContract.Model mModel;

    /**
     * One model per presenter, bound to this instance as its callback target; the model's stored
     * coordinates therefore last as long as this presenter.
     */
    public HomePresenterImpl() {
        mModel = new HomeModelImpl(this);
    }

    @Override
    public void getSystemCard(Context mContext, String mOperatorId) {
        mModel.getSystemCard(mContext, mOperatorId);
    }

    @Override
    public void onLoadSystemCardData(String companyName) {
        // The null check drops results that arrive when no view is attached, because the network
        // callbacks may finish after the view is gone.
        if (mPresenterView != null) {
            mPresenterView.onLoadSystemCardData(companyName);
        }
    }

    @Override
    public void onLoadSystemCardFail() {
        if (mPresenterView != null) {
            mPresenterView.onLoadSystemCardFail();
        }
    }

    @Override
    public void onEmptySystemData() {
        if (mPresenterView != null) {
            mPresenterView.onEmptySystemData();
        }
    }

    @Override
    public void loadBannerData(String mOperatorId) {
        mModel.loadBannerData(mOperatorId);
    }

    @Override
    public void onLoadBannerData(List<NetBannerData.BannerItemData> data) {
        if (mPresenterView != null) {
            mPresenterView.onLoadBannerData(data);
        }
    }

    @Override
    public void loadHomeMenuData(Context mContext, String mOperatorId) {
        mModel.loadHomeMenuData(mContext, mOperatorId);
    }

    @Override
    public void onLoadHomeMenuData(List<String> data) {
        if (mPresenterView != null) {
            mPresenterView.onLoadHomeMenuData(data);
        }
    }
}
