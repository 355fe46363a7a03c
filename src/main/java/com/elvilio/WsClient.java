/*
 * Wraps one OkHttp WebSocket for the parking-fee exchange. newWsInstance builds the client and
 * opens the connection at once, and sendGetPakeFreeMsg sends a query as JSON text. Each reply,
 * text or binary, is parsed into a BaseWsMsg and handed to the registered callback on the main
 * thread. The connected flag follows the listener's open, close and failure events, and a send
 * goes out only while a socket object exists. onRelease drops the callback before closing, so no
 * late reply reaches it.
 */
package com.elvilio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvilio.core.IWsCore;
import com.elvilio.core.impl.config.WsConfig;
import com.elvilio.model.BaseWsMsg;
import com.elvilio.model.ParkFeeParamData;

import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 停车费 WebSocket 客户端：连接服务器，发送查询，把收到的消息交给回调（主线程）
 */
public class WsClient implements IWsCore {

    private static final String TAG = "WsClient";

    private final WsConfig config;
    /**
     * Random for each instance and sent with every query, so a new instance gets a new id.
     */
    private final String clientId = UUID.randomUUID().toString();
    /**
     * Listener events arrive on OkHttp's threads. This handler moves callback delivery onto the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private boolean connected;
    private OnWsMessageCallback onWsMessageCallback;

    private WsClient(WsConfig config) {
        this.config = config;
    }

    /**
     * Creates a client and starts connecting.
     */
    public static WsClient newWsInstance(WsConfig config) {
        WsClient client = new WsClient(config);
        client.onBuildConnect();
        return client;
    }

    @Override
    public String getClintId() {
        return clientId;
    }

    @Override
    public void onBuildConnect() {
        // The OkHttp client is created once and reused if onBuildConnect runs again.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(config.getWsUrl()).build();
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onReceive(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and then handled like text frames.
                onReceive(bytes.utf8());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
                Log.e(TAG, "WebSocket failure : " + t.getMessage());
            }
        });
    }

    private void onReceive(String text) {
        final BaseWsMsg msg;
        try {
            // When parsing fails, the message is logged and dropped, and nothing reaches the
            // callback.
            msg = JSON.parseObject(text, BaseWsMsg.class);
        } catch (Exception e) {
            Log.e(TAG, "bad message : " + text);
            return;
        }
        // The callback is read when the posted task runs, not when the message arrived, so a
        // callback cleared in between is not called.
        mainHandler.post(() -> {
            if (msg != null && onWsMessageCallback != null) {
                onWsMessageCallback.onReciverMessage(msg);
            }
        });
    }

    @Override
    public void stopConnect() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, "release");
            webSocket = null;
        }
        connected = false;
    }

    @Override
    public boolean isWsConnected() {
        return connected;
    }

    @Override
    public WebSocket getWebSocket() {
        return webSocket;
    }

    @Override
    public boolean sendMessage(String msg) {
        // Returns false when there is no socket or OkHttp refuses the send. True only means the
        // frame was queued.
        return webSocket != null && webSocket.send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        return webSocket != null && webSocket.send(byteString);
    }

    @Override
    public void setOnWsMessageCallback(OnWsMessageCallback onWsMessageCallback) {
        this.onWsMessageCallback = onWsMessageCallback;
    }

    /**
     * Asks for the parking fee: {"type":"PARKING_FEE","clientId":..,"operatorId":..,"data":"<param JSON>"}.
     */
    public boolean sendGetPakeFreeMsg(String operatorId, ParkFeeParamData data) {
        JSONObject msg = new JSONObject();
        msg.put("type", "PARKING_FEE");
        msg.put("clientId", clientId);
        msg.put("operatorId", operatorId);
        // The parameters are serialized to a JSON string and nested as a string value, not as an
        // object.
        msg.put("data", JSON.toJSONString(data));
        return sendMessage(msg.toJSONString());
    }

    /**
     * Closes the connection and drops the callback.
     */
    public void onRelease() {
        onWsMessageCallback = null;
        stopConnect();
        // Removes any deliveries still pending, so nothing posted before release runs afterwards.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
