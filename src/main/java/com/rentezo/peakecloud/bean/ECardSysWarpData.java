/*
 * Wraps a list of electronic card records; the list stays null until setList is called.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

/**
 * 电子名片返回数据
 */
public class ECardSysWarpData {
    private List<ECardSysData> list;

    public void setList(List<ECardSysData> list) {
        this.list = list;
    }

    public List<ECardSysData> getList() {
        return list;
    }
}
