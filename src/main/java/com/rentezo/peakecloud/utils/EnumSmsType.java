package com.rentezo.peakecloud.utils;

/**
 * The "useage" of an SMS code request, plus time_out: the errorCode of an expired session.
 */
public enum EnumSmsType {
    register_code(1),
    alert_login_pwd(2),
    change_phone(3),
    alert_email(4),
    alert_auth(5),
    door_secret_forget(6),
    set_operate_pwd(7),
    time_out(-997);

    private final int value;

    EnumSmsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
