/*
 * Keeps no state: session interval, page mode and signed-in user are only logged, unlike UMeng's
 * agent, which applies them.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Stand-in for UMeng's MobclickAgent: the analytics server can't be had, so events are only
 * logged (when UMConfigure logging is on).
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setSessionContinueMillis(long millis) {
        UMConfigure.log("session interval " + millis);
    }

    public static void setPageCollectionMode(PageMode mode) {
        UMConfigure.log("page mode " + mode);
    }

    public static void onPageStart(String page) {
        UMConfigure.log("page start " + page);
    }

    public static void onPageEnd(String page) {
        UMConfigure.log("page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        UMConfigure.log("event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        UMConfigure.log("event " + eventId + " " + map);
    }

    public static void onProfileSignIn(String userId) {
        UMConfigure.log("sign in " + userId);
    }

    public static void onProfileSignOff() {
        UMConfigure.log("sign off");
    }
}
