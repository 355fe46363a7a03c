package com.rentezo.peakecloud.utils;

/**
 * 消息类型：服务器消息的 messageType 与显示名称
 * <p>
 * Codes 0, 4, 12, 13, 14, 20, 21 and 22 are the ones the message screens branch on
 * (Activity_Mine_MessDetails, MessageActivity); the rest fill the gaps in the same groups.
 */
public enum EnumMessageType {
    sys_msg(0, "系统消息"),
    visit_in(1, "访客入场"),
    visit_out(2, "访客离场"),
    visit_alarm(3, "访客提醒"),
    visit_new(4, "访客新单"),
    visit_other(5, "其他类型"),
    parking_in(6, "车辆入场"),
    parking_out(7, "车辆离场"),
    parking_fee_wait(8, "待支付"),
    parking_fee_y(9, "已支付"),
    parking_fee_n(10, "支付取消"),
    parking_other(11, "其他提醒"),
    checking_msg(12, "考勤消息"),
    consume_wait(13, "消费待支付"),
    consume_y(14, "消费记录"),
    consume_n(15, "消费取消"),
    park_card_fee_wait(16, "待支付"),
    park_card_fee_y(17, "已支付"),
    park_card_fee_n(18, "取消支付"),
    messageofdoor(20, "门禁消息"),
    messageofdoor2(21, "门禁消息"),
    lowmoney(22, "低余额提醒"),
    other_msg(-1, "其他类型");

    private int value;
    private String desc;

    EnumMessageType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Unknown codes give other_msg, never null.
     */
    public static EnumMessageType fromValue(int value) {
        for (EnumMessageType type : EnumMessageType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return other_msg;
    }
}
