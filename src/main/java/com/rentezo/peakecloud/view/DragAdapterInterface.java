package com.rentezo.peakecloud.view;

/**
 * 重新排序的通用界面
 */
public interface DragAdapterInterface {
    /**
     * This should be used to reorder lists in response to user interaction
     */
    void reOrder(int fromPosition, int toPosition);
}
