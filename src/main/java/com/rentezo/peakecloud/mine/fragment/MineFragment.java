package com.rentezo.peakecloud.mine.fragment;

import com.base.BaseFragment;
import com.rentezo.peakecloud.R;

/**
 * 我的: the main screen's second tab.
 */
public class MineFragment extends BaseFragment {

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_mine_fragment_mine_layout;
    }
}
