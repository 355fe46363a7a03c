/*
 * Holds the home menu permission list from the server, one function code per entry, with getters
 * only for reading.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

/**
 * 首页功能菜单权限列表
 */
public class MenuPermisBean {

    private List<MenuPermisItem> list;

    public List<MenuPermisItem> getList() {
        return list;
    }

    public static class MenuPermisItem {
        private String functionCode;

        public String getFunctionCode() {
            return functionCode;
        }
    }
}
