/*
 * Runs the app's home screen: a banner carousel, a drag-sortable grid of feature shortcuts loaded
 * from the local menu store, and the operator's company name in the toolbar. On each resume it
 * reloads the grid, copies the operator id and company name from MemoryManager, and asks the
 * presenter for the system card. The presenter answers through the onLoad* and onEmptySystemData
 * callbacks, which fill the banner and the permission-code list. Grid clicks check that list
 * before opening a feature screen. initData starts a version check that posts the installed
 * version to the server and may show an update dialog that leads to a download.
 */
package com.rentezo.peakecloud.home.fragmet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.elnevo.mobile.DeviceActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.App;
import com.rentezo.peakecloud.bean.AppManage;
import com.rentezo.peakecloud.bean.NetBannerData;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.ble.BleCommEventActivity;
import com.rentezo.peakecloud.ecard.ECardDetailsActivity;
import com.rentezo.peakecloud.ecard.ECardHomeActivity;
import com.rentezo.peakecloud.fee.BankCardActivity;
import com.rentezo.peakecloud.home.DIYMenuActivity;
import com.rentezo.peakecloud.home.MainActivity;
import com.rentezo.peakecloud.home.WebviewActivity;
import com.rentezo.peakecloud.home.fragmet.adpater.DragAdapter;
import com.rentezo.peakecloud.home.fragmet.mvp.HomeFragmentContract;
import com.rentezo.peakecloud.home.fragmet.mvp.HomePresenterImpl;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.other.message.MessageActivity;
import com.rentezo.peakecloud.other.nfc.NFC_New_Activity;
import com.rentezo.peakecloud.parking.car.CarActivity;
import com.rentezo.peakecloud.parking.car.FindCarActivity;
import com.rentezo.peakecloud.parking.parking.ParkingModuleHomeActivity;
import com.rentezo.peakecloud.passage.door.home.RemoteDoorActivity;
import com.rentezo.peakecloud.passage.visitor.home.VisitorActivity;
import com.rentezo.peakecloud.utils.CollectionUtils;
import com.rentezo.peakecloud.utils.CommonUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.peakecloud.view.DragGrid;
import com.wkp.runtimepermissions.util.RuntimePermissionUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.cyvolor.AppApplication;
import org.base.BaseMvpFragment;
import org.imageloader.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;
import org.perminssion.RunnTimePreminssion;
import org.lorrivex.TraceManager;
import org.utils.ApkVersionUtils;
import org.utils.UIUtils;
import org.lanvitro.XBanner;

/**
 * Acts as the View of HomeFragmentContract: mPresenter, created by initInjector, runs the network
 * loads and reports back through the onLoad* and onEmptySystemData methods below.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenterImpl> implements HomeFragmentContract.View {
    /**
     * Static, so one value is shared by every instance. changeData reads it: when true the lists
     * are reloaded from the store before saving, then it is reset to false.
     */
    public static boolean isDelete = false;
    /**
     * Static flag that changeData resets to false after saving the grid order.
     */
    public static boolean isMove = false;
    /**
     * 是否抖动的标识,默认不抖动
     */
    public static boolean isItemShake = false;
    /**
     * Null when the device has no NFC hardware; the nfc menu case checks this before opening the
     * NFC screen.
     */
    NfcAdapter nfcAdapter;

    private DragAdapter userAdapter;
    /**
     * Items shown in the grid, in display order; click positions index straight into this list.
     */
    private ArrayList<App> appsList;
    /**
     * Menu entries kept off the home grid; handed to the adapter and saved back to the store with
     * the grid list.
     */
    private ArrayList<App> otherAppList;
    private String company_name;

    /**
     * Copied from MemoryManager by updateOperatorData; may be null or empty, which the search case
     * checks before opening the query page.
     */
    private String mOperatorId;

    @BindView(R.id.tb_right) TextView mOperation;
    @BindView(R.id.mGridView) DragGrid mDragGrid;
    @BindView(R.id.banner) XBanner mXBanner;
    @BindView(R.id.scrollview) ScrollView mScrollView;
    @BindView(R.id.toolbar) ViewGroup mToolbar;

    /**
     * Set in onAttach; used as the context for presenter calls, tracing, dialogs and browser
     * launches.
     */
    protected MainActivity mActivity;

    /**
     * Reused list that onLoadBannerData clears and refills before handing it to the banner.
     */
    private List<NetBannerData.BannerItemData> bannerData = new ArrayList<>();
    /**
     * Permission codes returned for the current operator. It stays empty until onLoadHomeMenuData
     * fills it, and every permission-gated menu item looks its code up here.
     */
    private List<String> mPermisArray = new ArrayList<>();


    /**
     * No arguments are put on the fragment; all its data comes from MemoryManager, the local store
     * and the presenter.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_home_fragment_home_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the toolbar below the status bar once the base class has set up the immersion bar.
        ImmersionBar.setTitleBar(this, mToolbar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity; the rest
        // of the fragment relies on MainActivity methods such as doLoadInvitSysCodeTask.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void initView() {
        mScrollView.smoothScrollTo(0, 20);
        // getDefaultAdapter returns null on devices without NFC, which is what the nfc click case
        // tests for.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        // A banner tap opens the item's content URL in WebviewActivity in banner mode, with the
        // item's title as the page title.
        mXBanner.setOnItemClickListener((model, view, position) -> {
            WebviewActivity.goToBrowser(mActivity, WebviewActivity.BROWSER_TYPE_BANNER, model.getContentUrl(), model.getXBannerTitle());
        });

        // Each banner image loads from its URL, and the default banner drawable is shown if
        // loading fails.
        mXBanner.loadImage((model, view, position) -> {
            ImageLoader.loadImageWithError(mActivity, model.getXBannerUrl(), R.drawable.module_home_banner_def_img, (ImageView) view);

        });

        initListener();
    }

    /**
     * 从本地数据库读取首页菜单; runs on every resume, so the grid shows what DIYMenuActivity saved.
     */
    private void initMenu() {
        //这些菜单从常用列表移到其他列表
        String[] otherAppNames = new String[]{getString(R.string.rock), getString(R.string.nfc)};

        // Both lists are read from the AppManage store: the user channel feeds the grid and the
        // other channel holds the hidden entries.
        appsList = new ArrayList<App>();
        appsList = (ArrayList<App>) AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).getUserChannel();
        otherAppList = new ArrayList<App>();
        otherAppList = (ArrayList<App>) AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).getOtherChannel();

        // Moves every grid entry whose name matches the rock or NFC string into the other list.
        // After a removal, i-- makes the loop re-check the item that shifted into slot i. For
        // example, [A, rock, B] matches at i=1 and becomes [A, B]; i drops to 0, then the loop
        // increments to 1, so B is still checked. The break stops comparing further names against
        // an item that has already been moved.
        for (int i = 0; i < appsList.size(); i++) {
            for (int j = 0; j < otherAppNames.length; j++) {
                if (otherAppNames[j].equals(appsList.get(i).getAppName())) {

                    otherAppList.add(appsList.get(i));
                    appsList.remove(i);
                    i--;
                    break;
                }
            }

        }

        // A fresh adapter is built on each call, so the grid always reflects the lists just read
        // from the store.
        userAdapter = new DragAdapter(getContext(), appsList, otherAppList);
        mDragGrid.setAdapter(userAdapter);
    }

    @Override
    public void onLoadSystemCardData(String companyName) {
        // The cached operator fields are refreshed first. The toolbar then shows the companyName
        // passed in, and the banner and menu-permission loads use the operator id held by
        // MemoryManager.
        updateOperatorData();
        mOperation.setText(companyName);
        mPresenter.loadBannerData(MemoryManager.INSTANCE.getOperatorId());
        mPresenter.loadHomeMenuData(mActivity, MemoryManager.INSTANCE.getOperatorId());
    }

    @Override
    public void onLoadSystemCardFail() {

    }

    @Override
    public void onEmptySystemData() {
        // With no system data, the host activity is asked to run its invite-system-code task.
        mActivity.doLoadInvitSysCodeTask();
    }

    @Override
    public void onLoadBannerData(List<NetBannerData.BannerItemData> data) {
        bannerData.clear();
        bannerData.addAll(data);
        // Auto-play is enabled only for two or more items. With one banner, setAutoPlayAble(false)
        // is set, so the startAutoPlay call on the next line does not rotate it.
        mXBanner.setBannerData(bannerData);
        //当有两个及其以上item时轮播
        mXBanner.setAutoPlayAble(bannerData.size() > 1);
        mXBanner.startAutoPlay();
    }

    @Override
    public void onLoadHomeMenuData(List<String> menuData) {
        // Old codes are cleared first so a previous operator's permissions do not survive. A null
        // or empty menuData leaves the list empty, which denies every item that needs permission.
        mPermisArray.clear();
        if (CollectionUtils.isNotEmpty(menuData))
            mPermisArray.addAll(menuData);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rotation is stopped while the fragment is not visible; onResume starts it again.
        mXBanner.stopAutoPlay();
    }

    @Override
    public void initData() {
        // `hidden` comes from the base class; while the fragment is hidden the version check is
        // skipped.
        if (hidden) return;
        checkVersion();
    }

    private void goLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    private void initListener() {
        mDragGrid.setOnItemClickListener((parent, view, position, id) -> {
            // An empty permission list triggers a new system-card fetch. The click still goes on
            // with the current empty list, so a gated item shows the no-permission toast this time
            // and works once the reply has filled the list.
            if (mPermisArray == null || mPermisArray.size() == 0) {
                mPresenter.getSystemCard(mActivity, mOperatorId);
            }
            //非编辑模式下响应菜单点击
            if (!mDragGrid.isEditMode()) {
                // The position is used directly as an index into appsList, so the adapter's order
                // must match this list.
                App clickApp = appsList.get(position);
                String permisssionCode = clickApp.getPermissionCode();
                FunctionEnum functionEnum = FunctionEnum.fromCode(permisssionCode);
                //未登录时跳转登录
                if (!MemoryManager.getInstance().isLogin()) {
                    if (functionEnum != FunctionEnum.checking_in) {
                        goLogin();
                        return;
                    }
                }
                switch (functionEnum) {
                    case my_one_card:  //我的一卡通
                        // The gate refuses only when the function needs permission and its code is
                        // missing from mPermisArray. For example, a function needing code X with
                        // mPermisArray [Y] shows the have_no + app name + permission toast, while
                        // a function that needs no permission opens at once.
                        if (functionEnum.isNeedPermision() &&
                                (mPermisArray == null || !functionEnum.isNeedPermision()
                                        || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            startActivity(new Intent(getContext(), ECardHomeActivity.class));
                        }
                        break;
                    case checking_in:  //考勤
                        // Attendance needs a stored card number, otherwise it goes to login. If
                        // the user has permission, it records a MENU_ATTENDANCE trace event and
                        // starts the BLE attendance task.
                        String cardNum = MemoryManager.getInstance().getCardNum();
                        if (TextUtils.isEmpty(cardNum)) {
                            goLogin();
                        } else {
                            if (functionEnum.isNeedPermision() &&
                                    (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                                CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                            } else {
                                TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_ATTENDANCE");
                                BleCommEventActivity.doBleAttenTask(getContext());
                            }
                        }
                        break;
                    case charge:
                        if (functionEnum.isNeedPermision() &&
                                (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_CHARGE");
                            // The detail screen gets the operator id, the record_id saved in
                            // shared preferences and the company name as Bundle extras under the
                            // keys shown.
                            Intent intent = new Intent(getContext(), ECardDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("operateId", MemoryManager.getInstance().getOperatorId());
                            bundle.putString("record_id", SharedPreferencesUtils.getString(getContext(), "record_id"));
                            bundle.putString("company_name", MemoryManager.getInstance().getCompayName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    case consume:  //手机消费
                        // Same card-number and permission gating as attendance, then the BLE
                        // consumption task.
                        String cardNums = MemoryManager.getInstance().getCardNum();
                        if (TextUtils.isEmpty(cardNums)) {
                            goLogin();
                        } else {
                            if (functionEnum.isNeedPermision() &&
                                    (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                                CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                            } else {
                                TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_CONSUME");
                                BleCommEventActivity.doBleConsumTask(getContext());
                            }
                        }
                        break;
                    case nfc: //NFC门禁
                        // The NFC entry is checked in order: card number, then NFC hardware
                        // (no_nfc toast if absent), then permission, and only after that is
                        // NFC_New_Activity opened.
                        String cardNumss = MemoryManager.getInstance().getCardNum();
                        if (TextUtils.isEmpty(cardNumss)) {
                            goLogin();
                        } else {
                            if (nfcAdapter == null) {
                                CommonUtilsOld.showToast(getActivity().getString(R.string.no_nfc));
                            } else {
                                if (functionEnum.isNeedPermision() &&
                                        (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                                    CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                                } else {
                                    if (nfcAdapter == null) {
                                        CommonUtilsOld.showToast(getActivity().getString(R.string.no_nfc));
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), NFC_New_Activity.class);
                                    startActivity(intent);

                                }
                            }
                        }
                        break;
                    case parking:  //车场管理
                        if (functionEnum.isNeedPermision() &&
                                (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_PARKIN");
                            startActivity(new Intent(getContext(), ParkingModuleHomeActivity.class));
                        }
                        break;
                    case door: //远程开闸
                        if (functionEnum.isNeedPermision() &&
                                (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_REMOTE_DOOR");
                            startActivity(new Intent(getContext(), RemoteDoorActivity.class));
                        }
                        break;
                    case guanyu: //关于
                        // About needs no permission check; WebviewActivity receives the about
                        // browser type through the extra_type extra.
                        TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_ABOUT");
                        Intent intent0 = new Intent();
                        intent0.putExtra("extra_type", WebviewActivity.BROWSER_TYPE_ABOUT);
                        // 设置intent跳转的具体位置
                        intent0.setClass(getActivity(), WebviewActivity.class);
                        // 启动intent
                        startActivity(intent0);
                        break;
                    case vistor:  //我的访客
                        // Visitor, bank card, car, message and find-car below all follow the same
                        // gate: toast when the permission is missing, otherwise open the screen,
                        // with a trace event for some of them.
                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_VISITOR");
                            startActivity(new Intent(getContext(), VisitorActivity.class));
                        }
                        break;
                    case my_bank_card:  //我的银行卡
                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            startActivity(new Intent(getContext(), BankCardActivity.class));
                        }
                        break;
                    case my_car:  //我的车辆
                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            startActivity(new Intent(getContext(), CarActivity.class));
                        }
                        break;
                    case user_define:  //更多
                        // Opens the menu editor without a permission check; when the user returns,
                        // onResume calls initMenu and the grid shows the saved layout.
                        TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_MORE");
                        Intent intent = new Intent(getContext(), DIYMenuActivity.class);
                        startActivity(intent);
                        break;
                    case my_message:
                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            startActivity(new Intent(getContext(), MessageActivity.class));
                        }
                        break;
                    case search:
                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            // Beyond permission, the query page also needs a non-empty operator
                            // id; otherwise the without_operator toast is shown.
                            if (mOperatorId != null && !"".equals(mOperatorId)) {
                                TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_QUERY");
                                WebviewActivity.goToBrowser(mActivity, WebviewActivity.BROWSER_TYPE_QUERY, "", "查询");
                            } else {
                                CommonUtilsOld.showToast(getActivity().getString(R.string.without_operator));
                            }
                        }
                        break;
                    case search_car:
                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            TraceManager.INSTANCE.doTraceTimesEventTask(mActivity, "MENU_FINDCAR");
                            Intent intent2 = new Intent(getActivity(), FindCarActivity.class);
                            startActivity(intent2);
                        }
                        break;
                    case rock:

                        if (functionEnum.isNeedPermision() && (mPermisArray == null || !functionEnum.isNeedPermision() || !mPermisArray.contains(permisssionCode))) {
                            CommonUtilsOld.showToast(getResources().getString(R.string.have_no) + clickApp.getAppName() + getResources().getString(R.string.permission));
                        } else {
                            // Opens DeviceActivity from the imported mobile package when the
                            // permission check passes.
                            startActivity(new Intent(getContext(), DeviceActivity.class));
                        }
                        break;
                }


            } else if (position == appsList.size() - 1) {
                changeData();
                mDragGrid.stopEditMode();
                mDragGrid.setWobbleInEditMode(false);
            }
        });
    }

    /**
     * 保存排序后的数据
     */
    private void changeData() {
        // After a deletion, the in-memory lists are dropped and reloaded from the store, so the
        // save below writes what the store held rather than the grid's lists.
        if (isDelete) {
            // 删除数据后，更新本地数据
            appsList = new ArrayList<App>();
            appsList = (ArrayList<App>) AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).getUserChannel();
            otherAppList = new ArrayList<App>();
            otherAppList = (ArrayList<App>) AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).getOtherChannel();
            isDelete = false;
        }
        isMove = false;
        // Rewrites the store in three steps: clear every channel, then save the grid list, then
        // the other list. Clearing first keeps the saves from adding to old rows.
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).deleteAllChannel();
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).saveUserChannel(appsList);
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), getContext()).saveOtherChannel(otherAppList);
        // A new adapter built from the saved lists replaces the old one on the grid.
        userAdapter = new DragAdapter(getContext(), appsList, otherAppList);
        userAdapter.notifyDataSetChanged();
        mDragGrid.setAdapter(userAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters here: the grid is reloaded from the store, then updateOperatorData
        // refreshes company_name and mOperatorId, and only then are the toolbar text and the
        // system-card request given those current values.
        initMenu();
        updateOperatorData();
        mXBanner.startAutoPlay();
        mOperation.setText(company_name);
        mPresenter.getSystemCard(mActivity, mOperatorId);
        checkUserAgreement();
    }

    /**
     * Shows the user-agreement dialog only when the user is logged in and the KEY_SP_USER_CONTRACT
     * flag is still false. It cannot be cancelled by back or an outside touch.
     */
    private void checkUserAgreement() {

        boolean isCbChecked = SPUtils.getBooleanValue(mActivity, "KEY_SP_USER_CONTRACT", false);
        if (isCbChecked || !MemoryManager.INSTANCE.isLogin()) return;
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is set on the dialog's window after show(), replacing the default
        // AlertDialog content.
        window.setContentView(R.layout.test);
        TextView title = window.findViewById(R.id.title);
        title.setText(R.string.module_login_register_privacy_title);
        TextView tv_message = window.findViewById(R.id.alert_tips);
        tv_message.setText(R.string.module_login_user_agreement_tip);
        TextView yes = window.findViewById(R.id.tv_yes);
        yes.setText(R.string.module_login_user_agreement_content);
        final TextView no = window.findViewById(R.id.tv_no);
        no.setText(R.string.module_login_user_agreement_agree);

        // The tv_yes button, labelled with the agreement-content string, records a trace and opens
        // the bundled privacy page. It does not set the flag, so the dialog appears again on the
        // next resume.
        yes.setOnClickListener(view -> {
            alertDialog.dismiss();
            TraceManager.INSTANCE.doTraceObjExtrEventTask(mActivity, "B_USER_AGREEMENT", "HOME");
            WebviewActivity.goToBrowser(mActivity, WebviewActivity.BROWSER_TYPE_BANNER, "file:///android_asset/UserPrivacy.html", UIUtils.getString(R.string.module_login_register_privacy_title));
        });
        // The tv_no button, labelled with the agree string, saves the flag as true, so the dialog
        // is not shown again on later resumes.
        no.setOnClickListener(view -> {
            SPUtils.put(mActivity, "KEY_SP_USER_CONTRACT", true);
            alertDialog.dismiss();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Once the fragment is visible and the user is logged in, banners are reloaded with the
        // mOperatorId cached before the refresh on the next line.
        if (!hidden && MemoryManager.getInstance().isLogin()) {
            mPresenter.loadBannerData(mOperatorId);
        }
        updateOperatorData();
    }

    /**
     * Copies the current company name and operator id from MemoryManager into the fields used by
     * the toolbar, the presenter calls and the search check.
     */
    private void updateOperatorData() {
        company_name = MemoryManager.getInstance().getCompayName();
        mOperatorId = MemoryManager.getInstance().getOperatorId();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected HomePresenterImpl initInjector() {
        return new HomePresenterImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static shake flag so a later instance starts with items not shaking.
        isItemShake = false;
    }


    //检查版本更新
    private String localVersion;

    private void checkVersion() {
        localVersion = getVersionName();
        getVersion(localVersion);
    }

    /**
     * Reads this app's versionName from PackageManager, using its own package name.
     */
    protected String getVersionName() {
        // 用来管理手机的APK
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 得到版本信息
        return packInfo.versionName;
    }

    /**
     * Sends the type "0" and the version in a map that OkhttpParamsUtils encodes into a single
     * "params" form field, posted to the version URL. Only a response with a true result code
     * passes its result data on to UpdateorNot.
     */
    private void getVersion(String version) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "0");
        params.put("version", version);
        String url = BaseUrlManager.getInstance().getVersionUrl();
        String urlParams = OkhttpParamsUtils.getRequestData(params);
        OkHttpUtils.post().url(url).addParams("params", urlParams).build().execute(new ResponseCallback() {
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
                    UpdateorNot(response.getResultData());
                }
            }
        });
    }

    //解析版本信息，有新版本时提示更新
    protected void UpdateorNot(String verData) {
        // Missing fields fall back to an empty URL and detail, ver_code 1 and not forced. A
        // JSONException is printed and no dialog is shown.
        try {
            JSONObject jsonObject = new JSONObject(verData);
            String file_url = jsonObject.optString("file_url", "");
            String detail = jsonObject.optString("detail", "");
            int verNum = jsonObject.optInt("ver_code", 1);
            boolean isForse = jsonObject.optInt("is_forse", 0) > 0; //是否强制升级
            // For a non-forced update, a ver_code the user has already ignored (key
            // APK_NEW_VERSION_IGNOR_ plus the code) ends here. A forced update skips this check.
            if (!isForse) {
                boolean ingoreVer = SPUtils.getBooleanValue(getContext(), "APK_NEW_VERSION_IGNOR_" + verNum, false);
                if (ingoreVer) return;
            }
            // Only a ver_code above 52 goes on: 53 shows the dialog path, 52 or the default 1
            // stops here.
            if (verNum > 52) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android M and later the storage permission group is checked first; if it
                    // is refused, a toast appears instead of the dialog.
                    RuntimePermissionUtil.checkPermissions(mActivity, Manifest.permission_group.STORAGE, hasPermission -> {
                        if (hasPermission) {
                            showUpdataDialog(file_url, verNum, detail, isForse);
                        } else {
                            CommonUtils.showToast(mActivity, getString(R.string.please_storage_permission));
                        }
                    });
                } else {
                    showUpdataDialog(file_url, verNum, detail, isForse);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the digits from index up to the next '.' or the end of the string, and returns
     * {number, index where it stopped}. For example, "1.23.4" with index 2 gives {23, 4}, and a
     * caller would pass 5 to read the next part. An empty part, as in "1..2" at index 2, or a
     * non-digit character makes parseInt throw NumberFormatException.
     */
    public static int[] getValue(String version, int index) {
        int[] value_index = new int[2];
        StringBuilder sb = new StringBuilder();
        while (index < version.length()) {
            if (version.charAt(index) == '.') {
                break;
            }
            sb.append(version.charAt(index));
            index++;
        }
        value_index[0] = Integer.parseInt(sb.toString());
        value_index[1] = index;
        return value_index;
    }

    /**
     * For a forced update the dialog cannot be cancelled and its tv_no button is hidden, so the
     * only way out is to update.
     */
    private void showUpdataDialog(final String file_url, int verNum, String detail, final boolean isForse) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(!isForse);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.test);
        TextView title = window.findViewById(R.id.title);
        title.setText(R.string.new_version_to_update);
        TextView tv_message = window.findViewById(R.id.alert_tips);
        tv_message.setText(detail);
        TextView yes = window.findViewById(R.id.tv_yes);
        TextView no = window.findViewById(R.id.tv_no);
        if (isForse) {//强制更新 就不会取消
            no.setVisibility(View.GONE);
        }
        // Confirming closes the dialog, then requests storage permission and downloads the APK
        // from file_url.
        yes.setOnClickListener(view -> {
            alertDialog.dismiss();
            requsetRunnTimePermission(file_url);
        });
        // Declining stores the ignore flag for this ver_code so UpdateorNot stays quiet for it
        // later. The isForse guard keeps a forced update from being dismissed this way.
        no.setOnClickListener(view -> {
            if (isForse) {
                return;
            }
            SPUtils.putBooleanValue(getContext(), "APK_NEW_VERSION_IGNOR_" + verNum, true);
            alertDialog.dismiss();
        });
    }

    /**
     * Storage write permission requested before the APK download on Android M and later.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * On Android M and later the download starts from the requestEach callback; below M it starts
     * at once.
     */
    private void requsetRunnTimePermission(String file_url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RunnTimePreminssion.requestEach(mActivity, (permission, granted, requestAgain) -> {
                ApkVersionUtils.downloadApp(mActivity, file_url);
            }, permissions);
        } else {
            ApkVersionUtils.downloadApp(mActivity, file_url);
        }
    }

    /**
     * Gives other code direct access to the drag grid.
     */
    public DragGrid getGridView() {
        return mDragGrid;
    }
}
