/*
 * Callback pair signalling the start and end of a drag at an item position.
 */
package com.rentezo.peakecloud.view;

/**
 * 拖动回调接口
 *
 */

public interface DragCallback {

    void startDrag(int position);

    void endDrag(int position);
}
