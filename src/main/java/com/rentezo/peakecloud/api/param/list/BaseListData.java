package com.rentezo.peakecloud.api.param.list;

import java.util.List;

/**
 * A resultData of the form {"list": [...]}.
 */
public class BaseListData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
