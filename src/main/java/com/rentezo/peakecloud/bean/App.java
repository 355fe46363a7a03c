/*
 * Describes one home-screen menu entry: its id, display order, whether it is in the user's list,
 * the permission it needs, and its icon resource. Its fields match the columns of the app_menu
 * table written by AppDao.
 */
package com.rentezo.peakecloud.bean;

/**
 * 首页菜单项: id 1..16 is the index + 1 into R.array.gridview_names; selected 1 = user list,
 * 0 = other list.
 */
public class App {
    /**
     * Ranges over 1..16; subtracting 1 gives the position in R.array.gridview_names.
     */
    private int id;
    private String appName;
    /**
     * Boxed, so a missing order or a null database value can be held as null.
     */
    private Integer orderId;
    /**
     * 1 puts the entry in the user's list; 0 puts it in the other list.
     */
    private Integer selected;
    private String permissionCode;
    /**
     * -1 until setAppIcomResId supplies an icon resource.
     */
    private int appIcomResId = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public int getAppIcomResId() {
        return appIcomResId;
    }

    public void setAppIcomResId(int appIcomResId) {
        this.appIcomResId = appIcomResId;
    }
}
