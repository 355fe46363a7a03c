/*
 * Lists parking card types in the base adapter's single-text row, taking each row's text from the
 * item's fee description.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.bean.ParkCardTypelistBean;

import java.util.List;

/**
 * 停车卡类型选择列表，每行显示类型描述
 */
public class Adapter_ListView_CardType extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListView_CardType(Context context, List<ParkCardTypelistBean.CardTypeList> list) {
        super(context, list);
    }

    @Override
    protected String getText(Object item) {
        // The list must hold only CardTypeList items; the text is whatever getContFee_Desc
        // returns.
        return ((ParkCardTypelistBean.CardTypeList) item).getContFee_Desc();
    }
}
