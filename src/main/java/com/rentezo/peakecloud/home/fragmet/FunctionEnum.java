/*
 * Lists the home-screen functions, each tied to the permission code string it is matched by and a
 * flag saying whether it needs a permission; fromCode turns a code string back into a constant.
 */
package com.rentezo.peakecloud.home.fragmet;

public enum FunctionEnum {
    vistor("vistor", true),//访客通行
    door("door", true),//门禁安防
    checking_in("checking_in", true),
    parking("parking", true),//停车缴费
    consume("consume", true),//消费
    charge("charge", true),//扫码充电
    search_car("search_car", true),//极速找车
    search("search", true),
    my_car("my_car", false),//找爱车
    guanyu("guanyu", false),//关于
    my_bank_card("my_bank_card", false),//卡包
    my_message("my_message", false),//消息
    nfc("nfc", true),
    my_one_card("my_one_card", false),
    user_define("user_define", false),
    rock("rock", false);

    private String permissionCode;
    private boolean needPermision;

    public String getPermissionCode() {
        return permissionCode;
    }

    /**
     * Setters change the shared enum constant itself, so every use of that constant sees the
     * change for the rest of the process.
     */
    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public boolean isNeedPermision() {
        return needPermision;
    }

    public void setNeedPermision(boolean needPermision) {
        this.needPermision = needPermision;
    }

    FunctionEnum(String permissionCode, boolean needPermision) {
        this.permissionCode = permissionCode;
        this.needPermision = needPermision;
    }

    /**
     * Linear scan with an exact, case-sensitive match. A null or unknown code falls back to
     * user_define rather than returning null.
     */
    public static FunctionEnum fromCode(String code) {
        for (FunctionEnum function : FunctionEnum.values()) {
            if (function.getPermissionCode().equals(code)) {
                return function;
            }
        }
        return FunctionEnum.user_define;
    }
}
