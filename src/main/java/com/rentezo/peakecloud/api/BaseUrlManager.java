/*
 * Builds the full endpoint URLs the app calls, each one by appending a fixed path to a single base
 * address held in a lazily created singleton. Callers get the instance through getInstance, may
 * replace the base with setBaseUrl, and then read the URL for the feature they need. For visitor
 * add, change, list, detail, delete and check, a public getter chooses between a /visit/ and a
 * /visitor/ path by asking MemoryManager.INSTANCE.isNewVisitor() on every call, so the result
 * follows that flag as it stands at call time. getSearchUrl is the only getter that can append a
 * query string.
 */
package com.rentezo.peakecloud.api;

import com.rentezo.peakecloud.utils.StringUtils;

import org.dramenia.MemoryManager;

/**
 * 描述：基础URL管理类
 */

public class BaseUrlManager {

    /**
     * Every getter concatenates at call time, so setBaseUrl redirects all endpoints at once. Paths
     * begin with "/", so the base must not end in one. Base B gives B/ElnevoCloud/api/user/login,
     * while B/ would give B//ElnevoCloud/api/user/login.
     */
    private String baseUrl = "https://app.cloud-service.example";

    /**
     * Uses the holder idiom. BaseUrlManagerHolder is loaded, and INSTANCE built, on the first
     * call, and JVM class initialization ensures that happens once even when several threads call
     * at the same time.
     */
    public static BaseUrlManager getInstance() {

        return BaseUrlManagerHolder.INSTANCE;
    }

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private BaseUrlManager() {
    }

    private static final class BaseUrlManagerHolder {
        private static final BaseUrlManager INSTANCE = new BaseUrlManager();
    }

    /**
     * Takes effect on every later getter call, since no URL is cached, but URLs a caller already
     * holds keep the old base. Pass a base without a trailing slash, as the field comment
     * requires.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * 得到用户信息
     */
    public String getBaseUserInfo() {
        // Most endpoints share the /ElnevoCloud/api prefix. The pages under /ElnevoCloud/mobile and
        // the code endpoints under /ElnevoCloud/code leave out /api.
        return baseUrl + "/ElnevoCloud/api/user/getBasicInfo";
    }

    //修改用户基础资料
    public String getChangeBaseInfoUrl() {
        // This path repeats the user segment (/api/user/user/changeBaseInfo), so it cannot be
        // derived from the other user paths by swapping the last segment.
        return baseUrl + "/ElnevoCloud/api/user/user/changeBaseInfo";
    }

    //注册
    public String getRegisterUrl() {
        return baseUrl + "/ElnevoCloud/api/user/register";
    }

    //获取验证码
    public String getCaptcha() {
        // The only path under /PeakeCloud/api/v2. Changing the shared /ElnevoCloud prefix would
        // not reach it.
        return baseUrl + "/PeakeCloud/api/v2/code/getCaptcha";
    }

    //登录
    public String getLoginUrl() {
        return baseUrl + "/ElnevoCloud/api/user/login";
    }

    //登出
    public String getLogoutUrl() {
        return baseUrl + "/ElnevoCloud/api/user/logout";
    }

    //修改密码
    public String getChangePwdUrl() {
        return baseUrl + "/ElnevoCloud/api/user/changePwd";
    }

    //修改头像
    public String getUpdateHeadPicUrl() {
        return baseUrl + "/ElnevoCloud/api/user/updateHeadPic";
    }

    //修改手机号
    public String getChangePhoneUrl() {
        return baseUrl + "/ElnevoCloud/api/user/changePhoneByInfo";
    }

    //修改地址
    public String getUpdateAddressUrl() {
        return baseUrl + "/ElnevoCloud/api/user/updateAddress";
    }

    //换绑邮箱
    public String getChangeEmailUrl() {
        return baseUrl + "/ElnevoCloud/api/user/changeEmail";
    }

    //地址列表
    public String getAreaListUrl() {
        return baseUrl + "/ElnevoCloud/api/area/getAreaList";
    }

    //首页功能列表
    public String getHomeFunctListUrl() {
        return baseUrl + "/ElnevoCloud/api/function/list";
    }

    //设置安全密码
    public String getChangeSecPwdUrl() {
        // The password and settings endpoints sit one level deeper, under /api/user/setting, while
        // the auth endpoints below use /api/user/auth.
        return baseUrl + "/ElnevoCloud/api/user/setting/changeSecPwd";
    }

    //获取设置
    public String getSettingUrl() {
        return baseUrl + "/ElnevoCloud/api/user/setting/getSetting";
    }

    //用户校验信息
    public String getAuthVerifyUrl() {
        return baseUrl + "/ElnevoCloud/api/user/auth/verify";
    }

    //获取系统认证列表
    public String getSystemAuthUrl() {
        return baseUrl + "/ElnevoCloud/api/user/auth/getSystemAuth";
    }

    //提交认证资料
    public String getSetAuthInfoUrl() {
        return baseUrl + "/ElnevoCloud/api/user/auth/setAuthInfo";
    }

    //获取自己已认证系统
    public String getSelfAuthUrl() {
        return baseUrl + "/ElnevoCloud/api/user/auth/getSelfAuth";
    }

    //邀请码列表
    public String getInviteCodeUrl() {
        return baseUrl + "/ElnevoCloud/api/user/getInviteCodeList";
    }

    //用户使用邀请码
    public String getUserInviteCodeUrl() {
        // Redeeming a code is under /api/invitecode, but listing codes above stays under
        // /api/user.
        return baseUrl + "/ElnevoCloud/api/invitecode/useCode";
    }

    //获取用户一卡通信息
    public String getOpeartCardDetailUrl() {
        return baseUrl + "/ElnevoCloud/api/card/getOpCardDetail";
    }

    //系统列表
    public String getSysListUrl() {
        return baseUrl + "/ElnevoCloud/api/card/getSysList";
    }

    //卡列表
    public String getCardList() {
        return baseUrl + "/ElnevoCloud/api/card/getCardList";
    }

    //补办卡
    public String getRepMissSysUrl() {
        return baseUrl + "/ElnevoCloud/api/card/repMissSys";
    }

    //激活一卡通
    public String getAciveSysUrl() {
        return baseUrl + "/ElnevoCloud/api/card/activeSys";
    }

    //停用一卡通
    public String getCancelSysUrl() {
        return baseUrl + "/ElnevoCloud/api/card/cancelSys";
    }

    //得到门禁设置
    public String getEntrySecretTypeUrl() {
        // The door entry endpoints from here through the remote open all share the /api/entry
        // prefix.
        return baseUrl + "/ElnevoCloud/api/entry/getDoorSecret";
    }

    //普通开门，安全模式，紧急开门
    public String getSetOpenTypeUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/setOpen";
    }

    //关闭紧急状态，解开安全模式开门状态
    public String getCloseSecret() {
        return baseUrl + "/ElnevoCloud/api/entry/closeSecret";
    }

    //获取门禁列表
    public String getEntryList() {
        return baseUrl + "/ElnevoCloud/api/entry/getMyEntryList";
    }

    //获取系统门禁列表
    public String getSysentryListUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/getSystemEntryList";
    }

    //设置默认门禁
    public String getSetDefaultEntryUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/setDefault";
    }

    //门禁验证
    public String getVertfyUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/verify";
    }

    //重置安全码
    public String getResetSecretUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/resetSecret";
    }

    //创建远程开门
    public String getApplyOpenUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/applyOpen";
    }

    //远程开门
    public String getRemoutOpenEntryUrl() {
        return baseUrl + "/ElnevoCloud/api/entry/open";
    }

    // 添加车辆
    public String getAddCarUrl() {
        // The car add, delete, change and list endpoints use /api/car. Lookups of parked cars and
        // fees are under /api/parking further down.
        return baseUrl + "/ElnevoCloud/api/car/addCar";
    }

    //删除车辆
    public String getDelCarUrl() {
        return baseUrl + "/ElnevoCloud/api/car/delCar";
    }

    //修改车辆
    public String getChangeCarUrl() {
        return baseUrl + "/ElnevoCloud/api/car/changeCar";
    }

    //所有车辆列表
    public String getCarListUrl() {
        return baseUrl + "/ElnevoCloud/api/car/getCarList";
    }

    //获取一卡通设置
    public String getOperatSettingUrl() {
        return baseUrl + "/ElnevoCloud/api/card/getYktSetting";
    }

    //查车列表接口
    public String getFindCarListUrl() {
        return baseUrl + "/ElnevoCloud/api/parking/findMycarList";
    }

    //查车详细接口
    public String getFindCarDetailUrl() {
        return baseUrl + "/ElnevoCloud/api/parking/findMycarDetail";
    }

    //查询临停费用接口
    public String getParkPrice() {
        // The temporary parking price and its payment info come from separate calls on the same
        // /api/parking prefix.
        return baseUrl + "/ElnevoCloud/api/parking/getPrice";
    }

    // 得到支付信息
    public String getParkPayInfo() {
        return baseUrl + "/ElnevoCloud/api/parking/getPayInfo";
    }

    //得到停车卡充值类型
    public String getParkCardTypeUrl() {
        return baseUrl + "/ElnevoCloud/api/parking/getParkCardType";
    }

    //停车卡充值
    public String getCardChargeUrl() {
        return baseUrl + "/ElnevoCloud/api/parking/cardCharge";
    }

    //获取停车卡车辆充值价格
    public String getParkChargePriceUrl() {
        return baseUrl + "/ElnevoCloud/api/parking/getParkCardChargePrice";
    }

    //旧版本新增访客接口
    private String getAddVisitUrl() {
        // Old visitor paths use the /visit/ segment. This one and the other private variants can
        // only be reached through the flag-switching getters.
        return baseUrl + "/ElnevoCloud/api/visit/addVisit";
    }

    //新版本新增访客接口
    private String getNewAddVisitUrl() {
        return baseUrl + "/ElnevoCloud/api/visitor/addVisit";
    }

    public String getVisitAddUrl() {
        // With base B and isNewVisitor() true, this returns B/ElnevoCloud/api/visitor/addVisit.
        // With false, it returns B/ElnevoCloud/api/visit/addVisit. The flag is read on every call.
        return MemoryManager.INSTANCE.isNewVisitor() ? getNewAddVisitUrl() : getAddVisitUrl();
    }

    //旧版本修改访客接口
    private String getChangeVisitUrl() {
        return baseUrl + "/ElnevoCloud/api/visit/changeVisit";
    }

    //新版本修改访客接口
    private String getNewChangeVisitUrl() {
        return baseUrl + "/ElnevoCloud/api/visitor/changeVisit";
    }

    public String getVisitChangeUrl() {
        return MemoryManager.INSTANCE.isNewVisitor() ? getNewChangeVisitUrl() : getChangeVisitUrl();
    }

    //旧版本获取访客列表接口
    public String getVisitListUrl() {
        // Unlike the add, change, detail and check variants, both list paths are public, so a
        // caller can reach either one without the flag.
        return baseUrl + "/ElnevoCloud/api/visit/getVisitList";
    }

    //新版本获取访客列表接口
    public String getNewVisitListUrl() {
        return baseUrl + "/ElnevoCloud/api/visitor/getVisitList";
    }

    public String getVisitListDataUrl() {
        return MemoryManager.INSTANCE.isNewVisitor() ? getNewVisitListUrl() : getVisitListUrl();
    }

    //旧版本获取访客详情接口
    private String getVisitDetailUrl() {
        return baseUrl + "/ElnevoCloud/api/visit/getVisitDetail";
    }

    //新版本获取访客详情接口
    private String getNewVisitDetailUrl() {
        return baseUrl + "/ElnevoCloud/api/visitor/getVisitDetail";
    }

    public String getVisitDataUrl() {
        return MemoryManager.INSTANCE.isNewVisitor() ? getNewVisitDetailUrl() : getVisitDetailUrl();
    }

    //旧版本删除访客接口
    public String getDelVisitUrl() {
        // Both delete paths are also public, alongside the flag-based getVisitDelUrl.
        return baseUrl + "/ElnevoCloud/api/visit/delVisit";
    }

    //新版本删除访客接口
    public String getNewDelVisitUrl() {
        return baseUrl + "/ElnevoCloud/api/visitor/delVisit";
    }

    public String getVisitDelUrl() {
        return MemoryManager.INSTANCE.isNewVisitor() ? getNewDelVisitUrl() : getDelVisitUrl();
    }

    //旧版本访客核验接口
    private String getOldVisitCheckUrl() {
        return baseUrl + "/ElnevoCloud/api/visit/check";
    }

    //新版本访客核验接口
    private String getNewVisitCheckUrl() {
        return baseUrl + "/ElnevoCloud/api/visitor/check";
    }

    public String getVisitCheckUrl() {
        return MemoryManager.INSTANCE.isNewVisitor() ? getNewVisitCheckUrl() : getOldVisitCheckUrl();
    }

    //设置界面接口
    public String getOperateDetail() {
        return baseUrl + "/ElnevoCloud/api/setting/getOperateDetail";
    }

    //通行码
    public String getPassCard() {
        return  baseUrl + "/ElnevoCloud/api/card/getPassCard";
    }

    //获取对方楼栋设置访问权限
    public String getPermissionGroup() {
        // Always uses the /visit/ path, whatever isNewVisitor() returns.
        return  baseUrl+"/ElnevoCloud/api/visit/getPermissionGroup";
    }

    //再次提醒访客
    public String getRemindVisit() {
        // Always uses the /visitor/ path, with no isNewVisitor() check.
        return baseUrl+"/ElnevoCloud/api/visitor/reRemindVisitor";
    }

    ///////////////////////////////////////////////////充值/提现///////////////////////////////////////////////////////////////

    //获取银行卡列表
    public String getBankCardList() {
        // The bank card list, add, change, delete and default endpoints all share /api/bankCard.
        return baseUrl + "/ElnevoCloud/api/bankCard/getBankCardList";
    }

    //添加银行卡
    public String getAddBankCardUrl() {
        return baseUrl + "/ElnevoCloud/api/bankCard/addBankCard";
    }

    //修改银行卡号
    public String getChangeBankCardUrl() {
        return baseUrl + "/ElnevoCloud/api/bankCard/changeBankCard";
    }

    //删除银行卡卡号
    public String getDelBankCardUrl() {
        return baseUrl + "/ElnevoCloud/api/bankCard/delBankCard";
    }

    //设置默认银行
    public String getSetDefaultBankCardUrl() {
        return baseUrl + "/ElnevoCloud/api/bankCard/defaultCard";
    }

    //操作界面得到支付方式,
    public String getOpearPayTypeUrl() {
        return baseUrl + "/ElnevoCloud/api/card/getPayType";
    }

    //一卡通消费支付,订单生成,和充值
    public String getConsumePayInfo() {
        // Card consumption payments use /api/consume, while wallet top-up and withdrawal orders
        // use /api/charge.
        return baseUrl + "/ElnevoCloud/api/consume/getPayInfo";
    }

    //查询钱包信息(余额 通知短信)
    public String getWalletUrl() {
        return baseUrl + "/ElnevoCloud/api/wallet/getWallet";
    }

    //充值与提取生成订单
    public String getChargeUrl() {
        return baseUrl + "/ElnevoCloud/api/charge/charge";
    }

    //设置不足短信通知状态
    public String getSetLackWarnUrl() {
        return baseUrl + "/ElnevoCloud/api/wallet/setLackWarn";
    }

    //获取不足短信通知状态
    public String getLackWarmUrl() {
        // Reads the low-balance notice state that getSetLackWarnUrl writes, on the same
        // /api/wallet prefix.
        return baseUrl + "/ElnevoCloud/api/wallet/getLackWarn";
    }

    //////////////////////////////////////////////////消息//////////////////////////////////////////////////////////////////
    //消息列表
    public String getMsgListUrl() {
        // The list, read, delete and detail endpoints for messages share /api/message.
        return baseUrl + "/ElnevoCloud/api/message/getMsgList";
    }

    //阅读消息
    public String getReadMsgUrl() {
        return baseUrl + "/ElnevoCloud/api/message/readMsg";
    }

    //删除消息
    public String getDelectMsgUrl() {
        return baseUrl + "/ElnevoCloud/api/message/delMsg";
    }

    //消息详情
    public String getMsgDetailUrl() {
        return baseUrl + "/ElnevoCloud/api/message/getMsgDetail";
    }

    //设置推送
    public String getSetPushUrl() {
        // getSetPuthUrl also sets push, but its path is /api/setting/setPush, so the two getters
        // return different URLs.
        return baseUrl + "/ElnevoCloud/api/user/setting/setPush";
    }

    /////////////////////////////////////////////////////////////轮播广告///////////////////////////////////////////////
    //轮播广告
    public String getBannerPicUrl() {
        return baseUrl + "/ElnevoCloud/api/ad/list";
    }

    //关于我们
    public String getAppAboutUrl() {
        // A page under /mobile rather than an /api endpoint, and the same holds for the help
        // center.
        return baseUrl + "/ElnevoCloud/mobile/other/aboutPike";
    }

    //升级新版本
    public String getVersionUrl() {
        return baseUrl + "/ElnevoCloud/api/version/getVersion";
    }

    //帮助中心
    public String getHelpUrl() {
        return baseUrl + "/ElnevoCloud/mobile/other/toHelp";
    }


    //发送手机验证码
    public String getSendSmsCode() {
        return baseUrl + "/ElnevoCloud/code/getCodeWithOutPhone";
    }

    public String getSendSmsCodeApi() {
        // The same path as getSendSmsCode with /api inserted before /code.
        return baseUrl + "/ElnevoCloud/api/code/getCodeWithOutPhone";
    }


    //获取短信验证码
    public String getAuthCodeUrl() {
        return baseUrl + "/ElnevoCloud/code/getCode";
    }

    //校验短信验证码
    public String getVerifCodeUrl() {
        // Code verification sits under /api/code, while getAuthCodeUrl issues codes under /code
        // without /api.
        return baseUrl + "/ElnevoCloud/api/code/verifyCode";
    }

    //设置推送
    public String getSetPuthUrl() {
        return baseUrl + "/ElnevoCloud/api/setting/setPush";

    }

    //提交意见反馈
    public String getSubmitOpinionsUrl() {
        return baseUrl + "/ElnevoCloud/api/opinions/submitOpinions";
    }

    //上传崩溃日志
    public String getSubminCreashUrl() {
        // Shares /api/opinions with feedback submission, differing only in the last segment.
        return baseUrl + "/ElnevoCloud/api/opinions/uploadLog";
    }

    //搜索页，键和值都不为空时带上查询参数
    public String getSearchUrl(String paramKey, String paramValue) {
        // Both parameters must be non-empty by StringUtils.isEmpty before a query is added. For
        // example, key "kw" and value "gate" give B/ElnevoCloud/mobile/search/searchIndex?kw=gate,
        // while an empty key or value gives the bare path. Key and value are appended exactly as
        // passed.
        if (!StringUtils.isEmpty(paramKey) && !StringUtils.isEmpty(paramValue)) {
            return baseUrl + "/ElnevoCloud/mobile/search/searchIndex?" + paramKey + "=" + paramValue;
        } else {
            return baseUrl + "/ElnevoCloud/mobile/search/searchIndex";
        }
    }

    //解绑设备
    public String getUnbindDeiceUrl() {
        // Unbinding a device is a user endpoint under /api/user.
        return baseUrl + "/ElnevoCloud/api/user/unbindDevice";
    }
}
