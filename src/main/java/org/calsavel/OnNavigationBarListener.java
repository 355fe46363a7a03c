package org.calsavel;

/**
 * 导航栏监听回调
 *
 */

public interface OnNavigationBarListener {
    /**
     * 当其变化时调用
     *
     * @param isShow 是否显示导航栏
     */
    void onNavigationBarChange(boolean isShow);
}
