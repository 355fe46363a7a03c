package org.base;

import android.os.Bundle;

import com.base.BaseRxActivity;

/**
 * BaseRxActivity with a data hook that runs after initView.
 */
public abstract class BaseActivity extends BaseRxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    protected void initData() {
    }
}
