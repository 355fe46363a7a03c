package com.rentezo.peakecloud.utils;

/**
 * Turns the phone's orientation (0-359 degrees from OrientationEventListener) into the tilt step
 * the BLE angle setting stores: 1 = 30°, 2 = 60°, 3 = 90° (each ±10°), 0 for anything else.
 */
public class ScreenAngleUtils {

    public static int getAngle(int orientation) {
        if (orientation < 0) {
            return 0;
        }
        int tilt = orientation > 180 ? 360 - orientation : orientation;
        for (int step = 1; step <= 3; step++) {
            if (Math.abs(tilt - step * 30) <= 10) {
                return step;
            }
        }
        return 0;
    }
}
