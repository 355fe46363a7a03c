/*
 * Keeps the developer settings in SharedPreferences through SPUtils and pushes the chosen server
 * address into BaseUrlManager. A single shared instance holds the list of two hosts. The list is
 * production first, then the custom address last loaded by initBaseUrl. A host index saved in
 * preferences picks which one is active. Changing the index or the custom host saves the value
 * first, then reruns initBaseUrl, so the base URL changes right away. The other settings are read
 * and written straight through to preferences.
 */
package com.rentezo.peakecloud.api;

import android.content.Context;

import com.rentezo.peakecloud.utils.SPUtils;

/**
 * The developer settings, kept in the app's preferences: which server the app talks to, debug
 * logging, the connection type, the test card, and the screen-lock flag and secret.
 * Host 0 is the production server; host 1 is a server address kept under KEY_CUSTOM_HOST (e.g. a
 * stand-in server on this machine), chosen with setCustomHost.
 */
public class ServiceVector {

    public static final String KEY_HOST_INDEX = "KEY_HOST_INDEX";
    public static final String KEY_CUSTOM_HOST = "KEY_CUSTOM_HOST";
    public static final String KEY_DEBUG_MODEL = "KEY_DEBUG_MODEL";
    public static final String KEY_CONN_TYPE = "KEY_CONN_TYPE";
    public static final String KEY_TEST_CARD_MODEL = "KEY_TEST_CARD_MODEL";
    public static final String KEY_TEST_CARD_ID = "KEY_TEST_CARD_ID";
    public static final String SCREEN_LOCK_SWITCH_KEY = "SCREEN_LOCK_SWITCH_KEY";
    public static final String SCREEN_SECRET_KEY = "screen_secret";

    private static final String PRODUCTION_HOST = "https://app.cloud-service.example";
    /**
     * One shared instance, created eagerly, so every caller sees the same customHost.
     */
    private static final ServiceVector INSTANCE = new ServiceVector();

    /**
     * Stays equal to the production host until initBaseUrl reads a saved custom host.
     */
    private String customHost = PRODUCTION_HOST;

    public static ServiceVector getInstance() {
        return INSTANCE;
    }

    /**
     * Points BaseUrlManager at the saved host.
     */
    public void initBaseUrl(Context context) {
        // The custom host is reloaded before indexing, so an index of 1 uses the newest saved
        // address.
        customHost = SPUtils.getStringValueByDefault(context, KEY_CUSTOM_HOST, PRODUCTION_HOST);
        // Index 0 selects the production host and index 1 selects customHost, e.g. a saved index
        // of 1 after setCustomHost points BaseUrlManager at that address.
        BaseUrlManager.getInstance().setBaseUrl(getHostDisplay()[getBaseUrlIndex(context)]);
    }

    public String[] getHostDisplay() {
        return new String[]{PRODUCTION_HOST, customHost};
    }

    public int getBaseUrlIndex(Context context) {
        // Stored as a long and narrowed to int; 0, the production host, when nothing is saved.
        return (int) SPUtils.getLongValue(context, KEY_HOST_INDEX, 0);
    }

    public void resetBaseUrl(Context context, int position) {
        // Saving before initBaseUrl matters, because initBaseUrl reads the index back from
        // preferences.
        SPUtils.putLongValue(context, KEY_HOST_INDEX, position);
        initBaseUrl(context);
    }

    /**
     * Saves the address of host 1 (no trailing "/") and switches to it.
     */
    public void setCustomHost(Context context, String host) {
        // Written before resetBaseUrl, so the initBaseUrl that it triggers loads this new host.
        SPUtils.putStringValue(context, KEY_CUSTOM_HOST, host);
        resetBaseUrl(context, 1);
    }

    public boolean getDebugModel(Context context) {
        return SPUtils.getBooleanValue(context, KEY_DEBUG_MODEL, false);
    }

    public void setDebugModel(Context context, boolean debug) {
        SPUtils.putBooleanValue(context, KEY_DEBUG_MODEL, debug);
    }

    /**
     * 0 HTTP, 1 WebSocket.
     */
    public int getConnIndex(Context context) {
        // Defaults to 0 (HTTP) when nothing is saved; stored as a long like the host index.
        return (int) SPUtils.getLongValue(context, KEY_CONN_TYPE, 0);
    }

    public void resetConnTyep(Context context, int position) {
        SPUtils.putLongValue(context, KEY_CONN_TYPE, position);
    }

    public boolean getTestCardMosel(Context context) {
        return SPUtils.getBooleanValue(context, KEY_TEST_CARD_MODEL, false);
    }

    public void setTestCardMosel(Context context, boolean testMode) {
        SPUtils.putBooleanValue(context, KEY_TEST_CARD_MODEL, testMode);
    }

    public String getTestCardId(Context context) {
        return SPUtils.getStringValueByDefault(context, KEY_TEST_CARD_ID, "");
    }

    public void setTestCardId(Context context, String cardId) {
        SPUtils.putStringValue(context, KEY_TEST_CARD_ID, cardId);
    }

    public boolean getScreenSwichState(Context context) {
        // Goes through the static helper with the same preference key written by the open and
        // close methods.
        return getBooleanValue(context, SCREEN_LOCK_SWITCH_KEY, false);
    }

    public void doOpneScreenLockTask(Context context, String password) {
        // The switch and the secret are written together, so the lock is on only with a stored
        // secret.
        SPUtils.putBooleanValue(context, SCREEN_LOCK_SWITCH_KEY, true);
        SPUtils.putStringValue(context, SCREEN_SECRET_KEY, password);
    }

    public void doCloseScreenLockTask(Context context) {
        // Turning the lock off also overwrites the stored secret.
        SPUtils.putBooleanValue(context, SCREEN_LOCK_SWITCH_KEY, false);
        SPUtils.putStringValue(context, SCREEN_SECRET_KEY, "");
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return SPUtils.getBooleanValue(context, key, defValue);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return SPUtils.getStringValueByDefault(context, key, defValue);
    }
}
