package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.UserBean;

import java.util.List;

/**
 * 邀请码列表，每行显示运营商名称和邀请码。The caller's list is kept by reference: after the caller
 * removes an entry, notifyDataSetChanged shows the change.
 */
public class Adapter_ListView_InviteCode extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListView_InviteCode(Context context, List<UserBean.CodeList> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leaves_item_name_value;
    }

    @Override
    protected String getText(Object item) {
        return ((UserBean.CodeList) item).getOpCompName();
    }

    @Override
    protected String getValue(Object item) {
        return ((UserBean.CodeList) item).getCode();
    }
}
