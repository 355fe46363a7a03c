/*
 * Loads the home screen data with three POST requests through OkHttpUtils, each of which wraps its
 * arguments into one "params" field. getSystemCard first reads a last known location into the
 * latitude and longitude fields. On success it chooses the card whose operate id matches the
 * stored "operateId", or the first card, saves it to SPUtils and MemoryManager, reports the
 * company name and sets push alias tags. Banner and menu responses are parsed into beans and
 * passed on to the presenter. The menu codes are also cached in SharedPreferences.
 */
package com.rentezo.peakecloud.home.fragmet.mvp;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ECardSysData;
import com.rentezo.peakecloud.bean.ECardSysWarpData;
import com.rentezo.peakecloud.bean.MenuPermisBean;
import com.rentezo.peakecloud.bean.NetBannerData;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CollectionUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.dramenia.MemoryManager;
import org.dramenia.ThridPushManager;
import org.utils.StringUtils;

public class HomeModelImpl implements HomeFragmentContract.Model {
    /**
     * Every parsed result and failure is reported to this presenter.
     */
    HomeFragmentContract.Presenter mPresenter;
    private LocationManager locationManager;
    /**
     * The coordinates persist across calls, and 0 means unknown; when a later location read yields
     * nothing, the previous fix is sent again.
     */
    private double latitude;
    private double longitude;
    /**
     * This listener copies each non-null location update into the fields; in the shown code only
     * toggleGPS registers it.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        //坐标改变时记录经纬度
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    };

    public HomeModelImpl(HomeFragmentContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getSystemCard(final Context mContext, String mOperatorId) {
        // Runs synchronously before the request is built, so the request uses whatever coordinates
        // this read (or an earlier one) left in the fields.
        initLocalGps(mContext);
        Map<String, Object> params = new HashMap<>();
        // An empty operator id is sent as an explicit null entry rather than being left out.
        if (StringUtils.isEmpty(mOperatorId)) params.put("operatorId", null);
        else params.put("operatorId", mOperatorId);
        // Both values must be nonzero; for example, lat 0 with lng 116 leaves both keys out.
        if (latitude != 0 && longitude != 0) {
            params.put("lat", latitude);
            params.put("lng", longitude);
        }
        String url = BaseUrlManager.getInstance().getSysListUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .addHeader("device", "android/api")
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(final ResponseBean response) {
                        if (response.getResultCode()) {
                            ECardSysWarpData eCardSysWarpData = new Gson().fromJson(response.getResultData(), ECardSysWarpData.class);
                            // Gson returns null for a null or empty result body, which the view
                            // receives as "no system data".
                            if (eCardSysWarpData == null) {
                                mPresenter.onEmptySystemData();
                                return;
                            }
                            List<ECardSysData> mSyslist = eCardSysWarpData.getList();
                            parseSysResponse(mContext, mSyslist);
                        } else {
                            // A server-side failure only shows a toast; the presenter is not
                            // called, so the view gets no callback.
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    private void parseSysResponse(Context mContext, List<ECardSysData> mSyslist) {
        if (mSyslist != null && mSyslist.size() > 0) {
            ECardSysData mSysCardData = null;
            boolean hasOperatorId = false;
            String mOperatorId = SPUtils.getStringValue(mContext, "operateId");
            for (int i = 0; i < mSyslist.size(); i++) {
                mSysCardData = mSyslist.get(i);
                if (mSysCardData.getOperate_id() != null && mSysCardData.getOperate_id().equals(mOperatorId)) {
                    hasOperatorId = true;
                    break;
                }
            }
            if (StringUtils.isEmpty(mOperatorId) || (!hasOperatorId)) {
                mSysCardData = mSyslist.get(0); //设置默认值，数据列表中的第一个
            }
            // The chosen card is stored in preferences and in MemoryManager before the presenter
            // learns the company name.
            handOutOperateData(mContext, mSysCardData);
            onLoadSystemCardData(mSysCardData.getCompany_name());
            // Push alias tags receive the whole card list, not just the selected card.
            ThridPushManager.getInstance().setPushAliasTag(MemoryManager.getInstance().getVirtual_id(), mSyslist);
            return;
        }
        // A null or empty card list shows a toast and is reported as a failure.
        CommonUtilsOld.showToast(mContext.getString(R.string.no_one_card));
        onLoadSystemCardFail();
    }


    private void onLoadSystemCardData(String companyName) {
        mPresenter.onLoadSystemCardData(companyName);
    }

    /**
     * description: 刷新客户端事业部信息
     */
    private void handOutOperateData(Context mContext, ECardSysData data) {
        SPUtils.putStringValue(mContext, "record_id", data.getPk_global_id());
        MemoryManager.getInstance().setSysCardData(data.getOperate_id(), data.getCompany_name(), data.getCard_num());
    }

    private void onLoadSystemCardFail() {
        mPresenter.onLoadSystemCardFail();
    }


    //banner图片
    @Override
    public void loadBannerData(String mOperatorId) {
        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isEmpty(mOperatorId)) params.put("sys_id", null);
        else params.put("sys_id", mOperatorId);
        String url = BaseUrlManager.getInstance().getBannerPicUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        Log.e("TAG", "loadBannerData  Exception :  " + e.getMessage());
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            // fastjson is used here; a null bean reports nothing to the presenter.
                            NetBannerData bannerData = JSON.parseObject(response.getResultData(), NetBannerData.class);
                            if (bannerData != null) onLoadBannerData(bannerData.getList());
                        } else {
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    private void onLoadBannerData(List<NetBannerData.BannerItemData> data) {
        // An empty or null banner list is not forwarded, so the view keeps any banners it already
        // shows.
        if (CollectionUtils.isNotEmpty(data)) mPresenter.onLoadBannerData(data);
    }


    //act_服务功能列表的权限菜单
    @Override
    public void loadHomeMenuData(final Context mContext, String mOperatorId) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the other requests, the operator id is put in unchanged, even when it is empty.
        params.put("operatorId", mOperatorId);
        String url = BaseUrlManager.getInstance().getHomeFunctListUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            MenuPermisBean menuPermisBean = new Gson().fromJson(response.getResultData(), MenuPermisBean.class);
                            if (menuPermisBean != null) {
                                List<MenuPermisBean.MenuPermisItem> mMenulist = menuPermisBean.getList();
                                // A null item list yields an empty code list, so the presenter
                                // still receives a callback.
                                List<String> mPermisData = new ArrayList<>(mMenulist == null ? 0 : mMenulist.size());
                                if (mMenulist != null && mMenulist.size() != 0) {
                                    for (int i = 0; i < mMenulist.size(); i++) {
                                        mPermisData.add(mMenulist.get(i).getFunctionCode()); //摘取权限code
                                    }
                                }
                                // The full item list is cached, not just the extracted codes; it
                                // may be null.
                                SharedPreferencesUtils.setList(mContext, "permission_code_list", mMenulist); //缓存
                                onLoadPermisData(mPermisData);
                            }
                        }
                    }
                });
    }

    private void onLoadPermisData(List<String> mPermisData) {
        mPresenter.onLoadHomeMenuData(mPermisData);
    }


    /**
     * Uses the local LocationManager, not the field. With GPS on, it reads only the last GPS fix.
     * Otherwise it registers a network listener that ignores updates, reads the last network fix
     * and removes the listener. Without either location permission, the earlier coordinates stay.
     */
    private void initLocalGps(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //判断定位是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Either the fine or the coarse location permission is enough; with neither, the
            // method returns and the fields keep their earlier values.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                //不为空，显示地理位置经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } else {
            LocationListener locationListener = new LocationListener() {
                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                // Provider被enable时触发此函数，比如GPS被打开
                @Override
                public void onProviderEnabled(String provider) {
                }

                // Provider被disable时触发此函数，比如GPS被关闭
                @Override
                public void onProviderDisabled(String provider) {
                }

                //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                @Override
                public void onLocationChanged(Location location) {
                }

            };
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            locationManager.removeUpdates(locationListener);
            if (location != null) {
                //不为空，显示地理位置经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    /**
     * Sends a broadcast to the system settings widget provider with a custom data URI. If that
     * PendingIntent is cancelled, it registers the field listener for network updates (without
     * removing it), reads the last network fix into the fields and shows the coordinates in a
     * toast.
     */
    private void toggleGPS(Context mContext) {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(mContext, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                //不为空，显示地理位置经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                CommonUtilsOld.showToast(mContext.getString(R.string.latitude) + latitude +
                        "\n" + mContext.getString(R.string.longitude) + longitude);
            }
        }
    }
}
