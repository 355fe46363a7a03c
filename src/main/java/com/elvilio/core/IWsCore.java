/*
 * Declares the contract for a WebSocket client built on OkHttp: building and stopping the
 * connection, checking its state, sending text or binary frames, and registering a callback that
 * receives incoming messages as BaseWsMsg objects.
 */
package com.elvilio.core;

import com.elvilio.model.BaseWsMsg;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * 接口的作用:  websocket req resp
 */
public interface IWsCore {
    String getClintId();

    void onBuildConnect();

    void stopConnect();

    boolean isWsConnected();

    WebSocket getWebSocket();


    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);


    void setOnWsMessageCallback(OnWsMessageCallback onWsMessageCallback);


    public static abstract interface OnWsMessageCallback {
        public abstract void onReciverMessage(BaseWsMsg resp);

    }

    public static abstract interface OnNetStatueChangeListener {
        public abstract void onNetStatue(boolean isConnect, int isWsConnectSwitchTime);
    }
}
