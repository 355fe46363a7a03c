/*
 * Defines the home screen's MVP contract. The view asks the Presenter to load system cards,
 * banners and menu permissions, and the Presenter passes each request to the Model. The Model
 * reports results through the Presenter's on* methods, which mirror the View's callbacks of the
 * same names.
 */
package com.rentezo.peakecloud.home.fragmet.mvp;

import android.content.Context;

import com.rentezo.peakecloud.bean.NetBannerData;

import java.util.List;

import org.base.BasePresenter;
import org.base.BaseView;

public interface HomeFragmentContract {
    interface View extends BaseView {
        void onLoadSystemCardData(String data);

        void onLoadSystemCardFail();

        void onEmptySystemData();

        void onLoadBannerData(List<NetBannerData.BannerItemData> data);

        void onLoadHomeMenuData(List<String> data);
    }

    interface Presenter extends BasePresenter<View> {
        void getSystemCard(Context mContext, String mOperatorId);

        void onLoadSystemCardData(String data);

        void onLoadSystemCardFail();

        void onEmptySystemData();

        void loadBannerData(String mOperatorId);

        void onLoadBannerData(List<NetBannerData.BannerItemData> data);

        void loadHomeMenuData(Context mContext, String mOperatorId);

        void onLoadHomeMenuData(List<String> data);
    }

    /**
     * Each request method starts asynchronous work; results come back only through the Presenter
     * callbacks, never as return values.
     */
    interface Model {
        void getSystemCard(Context mContext, String mOperatorId);

        void loadBannerData(String mOperatorId);

        void loadHomeMenuData(Context mContext, String mOperatorId);
    }
}
