package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushInterface: the Jiguang push server can't be had here.
 * The alias and tags the app sets are kept for tests to read; while push is stopped nothing is
 * delivered. Results and messages reach the app's JPushMessageReceiver as the SDK sends them: a
 * broadcast with the action RECEIVE_MESSAGE to this package. A test plays the push server through
 * deliverMessage and deliverNotification.
 */
public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String KIND_ALIAS = "alias", KIND_TAGS = "tags", KIND_MESSAGE = "message",
            KIND_NOTIFY_ARRIVED = "notify_arrived", KIND_NOTIFY_OPENED = "notify_opened";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        JPushMessage result = new JPushMessage(sequence);
        result.alias = alias;
        send(context, KIND_ALIAS, result);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new LinkedHashSet<>(tags);
        JPushMessage result = new JPushMessage(sequence);
        result.tags = new LinkedHashSet<>(tags);
        send(context, KIND_TAGS, result);
    }

    // What the app set, for tests.
    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    /** The push server sends a custom message; nothing arrives while push is stopped. */
    public static void deliverMessage(Context context, CustomMessage message) {
        if (!stopped) send(context, KIND_MESSAGE, message);
    }

    /** The push server shows a notification; opened = the user taps it. */
    public static void deliverNotification(Context context, NotificationMessage message, boolean opened) {
        if (!stopped) send(context, opened ? KIND_NOTIFY_OPENED : KIND_NOTIFY_ARRIVED, message);
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
