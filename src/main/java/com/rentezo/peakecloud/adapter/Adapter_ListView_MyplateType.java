/*
 * Lists the user's license plates, one per row, in the base adapter's single-text layout.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.bean.CarlistBean;

import java.util.List;

/**
 * 车牌选择列表，每行显示一个车牌
 */
public class Adapter_ListView_MyplateType extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListView_MyplateType(Context context, List<CarlistBean.CarData> list) {
        super(context, list);
    }

    @Override
    protected String getText(Object item) {
        // Each item must be a CarlistBean.CarData; the row shows its license text.
        return ((CarlistBean.CarData) item).getLicense();
    }
}
