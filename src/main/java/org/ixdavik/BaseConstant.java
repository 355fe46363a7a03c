/*
 * Shared string keys for the app: menu identifiers for the home header, QR area, "mine" list and
 * settings, plus event names. Because every field is declared in an interface, each one is
 * implicitly public static final, so the fields written without final are constants too. Several
 * keys differ from their field names (HM_RDOOR holds "MENU_REMOTE_DOOR", HM_ATTEND holds
 * "MENU_ATTENDANCE"), so any code that matches on a value must use the string value, not the field
 * name.
 */
package org.ixdavik;

/**
 * base类
 */

public interface BaseConstant {
    public static String umApkScret = "YOUR_UMENG_APP_KEY";
    //隐私主要路径
    public static String privacyPolicyPath = "file:///android_asset/UserPrivacy.html";

    /**
     * MENU_MINE_DOOR and MENU_MINE_PERSIONAL sit apart from the list below but use the same
     * MENU_MINE_ prefix.
     */
    public static String MENU_MINE_DOOR = "MENU_MINE_DOOR";

    public static String MENU_MINE_PERSIONAL = "MENU_MINE_PERSIONAL";


    //主页头部
    public static final String HM_PARKIN = "MENU_PARKIN";
    public static final String HM_CHARGE = "MENU_CHARGE";
    /**
     * The field name is shortened, but the stored key is MENU_REMOTE_DOOR.
     */
    public static final String HM_RDOOR = "MENU_REMOTE_DOOR";
    public static final String HM_FINDCAR = "MENU_FINDCAR";
    public static final String HM_ATTEND = "MENU_ATTENDANCE";
    public static final String HM_QUERY = "MENU_QUERY";
    public static final String HM_VISTOR = "MENU_VISITOR";
    public static final String HM_CONSUME = "MENU_CONSUME";
    public static final String HM_MORE = "MENU_MORE";
    public static final String HM_ABOUT = "MENU_ABOUT";

    //主页二维码
    public static final String MM_QRPASS = "MENU_QR_PASS";
    public static final String MM_ECARD = "MENU_ECARD";


    //主页我的功能列表
    public static String MENU_MINE_MESSAGE = "MENU_MINE_MESSAGE";
    public static String MENU_MINE_CAR = "MENU_MINE_CAR";
    public static String MENU_MINE_BANK = "MENU_MINE_BANK";
    public static String MENU_MINE_SETTING = "MENU_MINE_SETTING";

    /**
     * Settings-page keys use the MENU_SET_ prefix, which keeps them distinct from the MENU_MINE_
     * entries.
     */
    public static String MENU_SET_SWITCH_PHONE = "MENU_SET_SWITCH_PHONE";
    public static String MENU_SET_OPEART_PASSWORD = "MENU_SET_OPEART_PASSWORD";
    public static String MENU_SET_DEFNFC = "MENU_SET_DEFNFC";
    //注册成功
    public static final String C_REGISRER = "C_REGISTER_SUCCESS";

    //开门成功
    public static final String C_BLESUCCESS = "C_ROCK_SUCCESS";

    //支付成功
    public static final String PAY_EVENT = "PAY_EVENT";

    //bus事件

    //注册协议勾选
    public static final String USER_AGREEMENT = "B_USER_AGREEMENT";

    //注册
    public static final String USER_REGISTER = "B_USER_REGISTER";

    //registerReveiver
    public static final String USER_ROCK_SWITCH = "B_ROCK_OPEN_SWITCH";

    //registerReveiver
    public static final String USER_ROCK_EVENT = "B_ROCK_EVENT";

}
