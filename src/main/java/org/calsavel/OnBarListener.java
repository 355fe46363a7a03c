package org.calsavel;

/**
 * 状态栏和导航栏监听回调
 */

public interface OnBarListener {
    /**
     * 当其变化时调用
     *
     * @param barProperties 相关属性
     */
    void onBarChange(BarProperties barProperties);
}
