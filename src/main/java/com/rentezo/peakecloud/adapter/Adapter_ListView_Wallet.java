/*
 * Lists wallets with the name/value row layout: the name goes in the left text and the balance in
 * the value text.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.WalletBean;

import java.util.List;

/**
 * 钱包选择列表，每行显示钱包名称和余额
 */
public class Adapter_ListView_Wallet extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListView_Wallet(Context context, List<WalletBean.WalletList> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        // This layout has tv_item_value, so the base getView also fills the value column.
        return R.layout.leaves_item_name_value;
    }

    @Override
    protected String getText(Object item) {
        return ((WalletBean.WalletList) item).getName();
    }

    @Override
    protected String getValue(Object item) {
        // Converted with String.valueOf because getValue must return text for the value TextView.
        return String.valueOf(((WalletBean.WalletList) item).getBalance());
    }
}
