/*
 * Checks that NFC is usable and that a card number is stored before this screen stays open.
 * onCreate shows the tips area only when the device has no adapter. Each onResume shows an "enable
 * NFC" hint while NFC is off. When NFC is on, it starts LoginActivity if "card_num" is empty and
 * otherwise hides the tips.
 */
package com.rentezo.peakecloud.other.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

/**
 * 业主NFC卡发送
 */
public class NFC_New_Activity extends Activity {

    private LinearLayout mLlTips;
    private TextView mTvTips;
    private NfcAdapter mAdapter;
    private NfcAdapter mNfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_nfc);

        initNFC();
    }

    private void initNFC(){
        mLlTips = findViewById(R.id.ll_tips);
        mTvTips = findViewById(R.id.tv_tips);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no adapter, the tips stay visible and onResume skips every check.
        mLlTips.setVisibility(mNfcAdapter == null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            if (!mNfcAdapter.isEnabled()) {
                mTvTips.setText("请开启NFC");
                mLlTips.setVisibility(View.VISIBLE);
            } else {
                // An empty default means a missing key and an empty value are treated alike.
                String cardID = SharedPreferencesUtils.getString(this, "card_num", "");
                if(TextUtils.isEmpty(cardID)){
                    startActivity(new Intent(this, LoginActivity.class));
                    // The return leaves the tips visibility unchanged while LoginActivity opens.
                    return;
                }
                mLlTips.setVisibility(View.GONE);
            }
        }
    }

}
