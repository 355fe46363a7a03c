/*
 * An enum singleton keeps the app's in-memory session state: login flags, user identity,
 * screen-lock settings, operator and card data, and the operator settings object. Login runs
 * through onLogin, which parses the server JSON with Gson and hands the fields to setUserData;
 * that marks the session logged in, stores a login timestamp through SPUtils and passes the
 * virtual id to AppCacheManager. onLogout clears the flag, blanks the saved password and sends a
 * logout trace. Most fields live only in memory, so a new process starts from the defaults until
 * initApkState and the setters run again.
 */
package org.dramenia;

import com.application.BaseApplication;
import com.dralafen.AppCacheManager;
import com.google.gson.Gson;
import com.rentezo.peakecloud.bean.UserBean;
import com.rentezo.peakecloud.utils.SPUtils;

import java.util.List;

import org.dramenia.data.OpeartSettingData;
import org.lorrivex.TraceManager;
import org.utils.StringUtils;

/**
 * As a single-constant enum, INSTANCE is the only instance, and getInstance hands out that same
 * object, so every caller reads and writes the same fields.
 */
public enum MemoryManager {
    INSTANCE;
    private boolean isAutoLogin;
    private boolean loginState;
    private String phone;
    private String virtual_id;
    private boolean isNewVisitor;
    private OpeartSettingData mOpeartSettingData;
    private List<UserBean.CodeList> codeList;
    /**
     * Starts at 2 and changes only through setShakeId.
     */
    private int shakeId = 2;
    private String mOperatorId;

    private boolean isLocked = false;
    private String screenSecret;
    /**
     * Public as well as settable through setScreenOn, so callers may write it directly; it starts
     * true.
     */
    public boolean screenOn = true;

    private boolean isRockBle;
    private String compayName;
    private String cardNum;

    MemoryManager() {
    }


    public static MemoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * 是否登录状态
     *
     * @return
     */
    public boolean isLogin() {
        // Reads only the in-memory flag: setUserData and setLoginState can set it, and onLogout
        // clears it.
        return loginState;
    }

    /**
     * 自动登录
     *
     * @return
     */
    public boolean isAutoLogin() {
        return isAutoLogin;
    }


    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    /**
     * isAutoLogin is written only here; cardNum goes to memory alone, because setCardNum skips
     * onDiskCache.
     */
    public void initApkState(boolean isAutoLogin, boolean isLocked, String screenSecret, boolean isRockBle, String cardNum) {
        this.isAutoLogin = isAutoLogin;
        this.isRockBle = isRockBle;
        setScreenLock(isLocked, screenSecret);
        setCardNum(cardNum);
    }

    public void onLogout() {
        // phone and virtual_id stay set after logout, and the trace below still reads phone; an
        // empty or null phone skips the trace.
        loginState = false;
        SPUtils.put(BaseApplication.getContext(), "loginPassword", "");
        if (StringUtils.isNotEmpty(phone)) {
            TraceManager.INSTANCE.doLogoutTrace(getPhone());
        }
    }

    public void onLogin(String result) {
        Gson gson = new Gson();
        // An empty result makes Gson return null, and the next line would then throw a
        // NullPointerException.
        UserBean bean = gson.fromJson(result, UserBean.class);
        // User data is stored before the login trace, so the session is already marked logged in
        // when the trace runs.
        setUserData(bean.getVirtual_id(), bean.getPhone(), bean.getCodeList());
        TraceManager.INSTANCE.doLoginTrace(bean.getPhone());
    }

    public String getVirtual_id() {
        return virtual_id;
    }

    public void setVirtual_id(String virtual_id) {
        this.virtual_id = virtual_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserData(String virtual_id, String phone, List<UserBean.CodeList> codeList) {
        // Calling this alone counts as a login; the list reference is kept as passed, not copied.
        this.loginState = true;
        this.phone = phone;
        this.virtual_id = virtual_id;
        this.codeList = codeList;
        SPUtils.putLongValue(BaseApplication.getContext(), "login_date",
                System.currentTimeMillis());
        AppCacheManager.INSTANCE.setVirtual_id(virtual_id);
    }

    /**
     * Unlike the single-field setters, this also writes all three values to disk through
     * onDiskCache.
     */
    public void setSysCardData(String operatorId, String compayName, String cardNum) {
        mOperatorId = operatorId;
        this.compayName = compayName;
        this.cardNum = cardNum;
        onDiskCache(operatorId, compayName, cardNum);
    }

    public String getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(String operatorId) {
        this.mOperatorId = operatorId;
    }

    public boolean isNewVisitor() {
        return isNewVisitor;
    }

    public void setNewVisitor(boolean newVisitor) {
        isNewVisitor = newVisitor;
    }

    public List<UserBean.CodeList> getCodeList() {
        return codeList;
    }

    public int getShakeId() {
        return shakeId;
    }

    public void setShakeId(int shakeId) {
        this.shakeId = shakeId;
    }

    public boolean isScreenLocked() {
        // Both parts must hold: isLocked true with a null or empty screenSecret still gives false.
        return isLocked && StringUtils.isNotEmpty(screenSecret);
    }

    public void setScreenLock(boolean isLocked, String screenSecret) {
        this.isLocked = isLocked;
        this.screenSecret = screenSecret;
    }

    public String getScreenSecret() {
        return screenSecret;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public OpeartSettingData getOpeartSettingData() {
        return mOpeartSettingData;
    }

    public void setOpeartSettingData(OpeartSettingData mOpeartSettingData) {
        this.mOpeartSettingData = mOpeartSettingData;
        // Only VisitorVersion 1 sets the new-visitor flag; 0 or 2 clear it. A null argument throws
        // here.
        setNewVisitor(mOpeartSettingData.getVisitorVersion() == 1);
    }

    public boolean isRockBle() {
        return isRockBle;
    }

    public void setRockBle(boolean rockBle) {
        isRockBle = rockBle;
    }

    public String getCompayName() {
        return compayName;
    }

    public void setCompayName(String compayName) {
        this.compayName = compayName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * The parameters shadow the fields, so the arguments are written, not the current field
     * values.
     */
    public void onDiskCache(String mOperatorId, String compayName, String cardNum) {
        SPUtils.putStringValue(BaseApplication.getContext(), "operateId", mOperatorId);
        SPUtils.putStringValue(BaseApplication.getContext(), "company_name", compayName);
        SPUtils.putStringValue(BaseApplication.getContext(), "card_num", cardNum);
    }
}
