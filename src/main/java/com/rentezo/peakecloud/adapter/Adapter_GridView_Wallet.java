/*
 * Reuses the wallet list adapter unchanged, so each grid cell shows the wallet name and balance in
 * the name/value layout.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.bean.WalletBean;

import java.util.List;

/**
 * 一卡通钱包宫格，每格显示钱包名称和余额
 */
public class Adapter_GridView_Wallet extends Adapter_ListView_Wallet {

    public Adapter_GridView_Wallet(Context context, List<WalletBean.WalletList> list) {
        super(context, list);
    }
}
