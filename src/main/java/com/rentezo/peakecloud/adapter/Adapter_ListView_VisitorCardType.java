/*
 * Shows a fixed array of strings, one per row, for choices such as document type or vehicle color.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 文字选择列表（证件类型、绑定卡号、车辆颜色），每行一个字符串
 */
public class Adapter_ListView_VisitorCardType extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListView_VisitorCardType(Context context, String[] list) {
        // A null array stays null, so getCount returns 0 and no rows are drawn.
        super(context, list == null ? null : Arrays.asList(list));
    }

    @Override
    protected String getText(Object item) {
        return (String) item;
    }
}
