/*
 * Starts and stops ShakeService from an activity, using an explicit intent whose class is bound
 * through the application context. The constants 1, 2 and 3 label modes by shake, by sensing and
 * by distance; neither static method reads them.
 */
package com.rentezo.peakecloud.utils;

import android.app.Activity;
import android.content.Intent;

import com.application.BaseApplication;
import com.rentezo.peakecloud.service.ShakeService;

/**
 * 开始或结束震动
 */

public class shakeDistanceUtils {
    /*以震动*/
    public static final int UseShake=1;
    /*以感应*/
    public static final int UseAngle=2;
    /*以距离*/
    public static final  int UseDistance=3;
    //开始震动服务
    public static  void startShakeService(Activity activity){
        // The intent names ShakeService by class, so no intent filter is involved in reaching it.
        Intent shakeintent=new Intent();
        shakeintent.setClass(BaseApplication.getInstance(),ShakeService.class);
        activity.startService(shakeintent);
    }

    /**
     * Builds the same explicit intent as the start method, so stopService targets the component
     * that startShakeService launched.
     */
    public static void stopShakeService(Activity activity){
        Intent intent=new Intent();
        intent.setClass(BaseApplication.getInstance(),ShakeService.class);
        activity.stopService(intent);
    }
}
