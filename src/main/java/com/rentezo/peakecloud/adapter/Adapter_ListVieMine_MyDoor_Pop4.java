/*
 * Fills a message-type filter dropdown from plain strings, showing each string as-is in the base
 * adapter's single-text row.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import java.util.List;

/**
 * 消息类型筛选下拉列表，每行一个类型名称
 */
public class Adapter_ListVieMine_MyDoor_Pop4 extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListVieMine_MyDoor_Pop4(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String getText(Object item) {
        // Items are shown unchanged, so a null entry shows an empty row.
        return (String) item;
    }
}
