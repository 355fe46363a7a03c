/*
 * Shared keys and codes for the payment flow: channel names, payment method identifiers, Intent
 * extra keys, a broadcast action for WeChat results and integer result codes. PayUtlis reads these
 * keys when it builds the Intent for PayActivity.
 */
package org.pribevio.constants;

public interface PayConstants {

    /**
     * 应用注册到微信开放平台申请的appID
     */
    public static final String WX_PAY_ID = "";
    /**
     * 应用程序注册的唯一标识符
     */
    public static final String APP_ID = "";

    //支付渠道
    public static final String PAY_MEDIUM_WEB = "web";
    /**
     * Default channel used by the four-argument goPay overload.
     */
    public static final String PAY_MEDIUM_APP = "app";

    //PAY_METHOD - 支付方式的key
    public static final String PAY_METHOD_WXAPP = "WeChatApp";//微信APP支付
    public static final String PAY_METHOD_ALIPAY = "AliPayApp";//支付宝支付
    public static final String PAY_METHOD_ALIPAY_HUABEI = "ALIPAY_HUABEI";//支付宝蚂蚁花呗
    public static final String PAY_METHOD_ALIPAY_SDK = "ALIPAY_WIRE_APP";//ALIPAY_WIRE支付   支付宝直连支付
    public static final String PAY_METHOD_UNIONPAY = "UnionApp";//银联支付

    /**
     * Extra names under which goPay stores the payload, the method and the channel.
     */
    public static final String KEY_PAY_INFO = "PAY_INFO";
    public static final String KEY_PAY_METHOD = "PAY_METHOD";
    public static final String KEY_PAY_MEDIUM = "PAY_MEDIUM";

    //微信支付结果广播的action
    public static final String WECHAT_PAY_INTENT_ACTION = "ELNEVO_PAY_WECHAT_RESULT_INTENT";


    //支付结果
    public static final int PAY_RESULT_SUCCESS = 0;//成功
    public static final int PAY_RESULT_CANCEL = 1;//取消
    public static final int PAY_RESULT_ERROR = 2;//失败
    public static final int PAY_RESULT_UNKNOWN_ERROR = 3;//未知
}
