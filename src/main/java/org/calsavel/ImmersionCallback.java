package org.calsavel;

/**
 * View层监听，导航栏变化的监听
 */

interface ImmersionCallback extends
        OnNavigationBarListener,
        Runnable {
}
