/*
 * Shows a region list in the base adapter's single-text row, taking each row's text from the
 * area's local name.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.bean.ArealistBean;

import java.util.List;

/**
 * 地区列表，每行显示地区名称
 */
public class Adapter_ListView_Mine_MyAreaList extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListView_Mine_MyAreaList(Context context, List<ArealistBean.AreaList> list) {
        super(context, list);
    }

    @Override
    protected String getText(Object item) {
        // Each item must be an ArealistBean.AreaList; the cast fails on any other type.
        return ((ArealistBean.AreaList) item).getLocalName();
    }
}
