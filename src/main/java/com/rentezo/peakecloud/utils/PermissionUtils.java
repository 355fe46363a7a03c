/*
 * Each public check passes one fixed function code to a shared lookup. The lookup reads the JSON
 * list stored under "permission_code_list" and reports whether any entry carries that code.
 */
package com.rentezo.peakecloud.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rentezo.peakecloud.bean.MenuPermisBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能权限：在首页缓存的权限列表（"permission_code_list"）中查找功能码
 */
public class PermissionUtils {

    private static final String PARKING_FEE = "parking_fee";//停车缴费
    private static final String VISIT_CUS_CHARGE = "visit_cus_charge";//消费充值
    private static final String REMOTE_OPEN = "remote_open";//远程开门
    private static final String VISIT_CHECK = "visit_check";//访客审核

    public static boolean hasParkingFeePermission(Context context) {
        return hasPermission(context, PARKING_FEE);
    }

    public static boolean hasVisitCusCharge(Context context) {
        return hasPermission(context, VISIT_CUS_CHARGE);
    }

    public static boolean hasRemoteOpenPermission(Context context) {
        return hasPermission(context, REMOTE_OPEN);
    }

    public static boolean hasVisitCheckPermission(Context context) {
        return hasPermission(context, VISIT_CHECK);
    }

    /**
     * The list is read again on every call, so a list saved later under the same key takes effect
     * at once. An unset or unparsable key yields the empty default, and then every check returns
     * false.
     */
    private static boolean hasPermission(Context context, String code) {
        List<MenuPermisBean.MenuPermisItem> list = SharedPreferencesUtils.getList(context, "permission_code_list",
                new ArrayList<MenuPermisBean.MenuPermisItem>(), new TypeToken<List<MenuPermisBean.MenuPermisItem>>() {
                });
        if (list != null) {
            for (MenuPermisBean.MenuPermisItem item : list) {
                // Null entries are skipped, and the comparison is exact and case-sensitive.
                if (item != null && code.equals(item.getFunctionCode())) {
                    return true;
                }
            }
        }
        return false;
    }
}
