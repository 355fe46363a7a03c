package org.calsavel;

/**
 * 键盘监听回调
 */

public interface OnKeyboardListener {
    /**
     * 键盘变化时调用
     *
     * @param isPopup        软键盘弹出
     * @param keyboardHeight 软键盘高度
     */
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
