/*
 * Static helpers that judge how near a Bluetooth device is from its RSSI, using a log-distance
 * estimate.
 */
package com.rentezo.peakecloud.utils;

public class BleFilterUtils {

    public static boolean isPkName(String name) {
        return false;
    }

    public static  boolean  isInDistance(int iRssi,int filterDbm) {
        return iRssi>filterDbm;
    }


    public static  boolean  isInClose(int iRssi) {
        double distanceBle = BleFilterUtils.getDistance(iRssi);
        //在3米内打开
        return distanceBle < 3;
    }

    private static final double  n_Value=2.5;
    private static final double A_Value = 50;

    /**
     * 信号强度与距离转换
     * @param rssi 信号强度
     * @return 距离
     */
    public static double getDistance(int rssi){
        // d = 10^((|rssi| − 50)/25): rssi −75 gives 10^1 = 10. isInClose holds for −61 (2.75) but
        // not for −62 (3.02).
        rssi = Math.abs(rssi);
        return Math.pow(10,(rssi - A_Value) /(10 * n_Value));
    }

}
