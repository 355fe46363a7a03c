/*
 * Holds shared static values: three point-state codes 0, 1 and 2, and a mutable static list of
 * message notification data.
 */
package com.nornevel.fund.common;

import com.rentezo.peakecloud.bean.MessageWarpBean;

import java.util.List;

public class Constants {

    public final static int POINT_STATE_NORMAL = 0;
    public final static int POINT_STATE_SELECTED = 1;
    public final static int POINT_STATE_WRONG = 2;
    //消息通知的数据
    public static List<MessageWarpBean.MessageData> messlist;

}
