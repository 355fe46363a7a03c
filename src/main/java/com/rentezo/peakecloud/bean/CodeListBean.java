/*
 * Wraps a list of UserBean.CodeList entries, reusing that nested type instead of declaring its
 * own.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class CodeListBean {


    private List<UserBean.CodeList> list;

    public List<UserBean.CodeList> getList() {
        return list;
    }

    public void setList(List<UserBean.CodeList> list) {
        this.list = list;
    }
}
