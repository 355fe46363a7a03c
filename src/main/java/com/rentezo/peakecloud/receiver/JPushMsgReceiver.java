/*
 * Receives JPush callbacks, most of which only call the superclass and log what arrived. Custom
 * messages are parsed with fastjson into BasePushData, and a type of 32 becomes an app-local
 * broadcast. Opening a notification parses its extras the same way and opens the message detail
 * screen with the raw extras and the parsed type. The registration, tag, alias, mobile number,
 * command, connection and arrival callbacks have no other effect.
 */
package com.rentezo.peakecloud.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.rentezo.peakecloud.other.message.Activity_Mine_MessDetails;

public class JPushMsgReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPush";

    /**
     * Target of fastjson parsing for both custom message bodies and notification extras. The JSON
     * keys msgid, type and message fill the matching setters, and a missing type reads as 0.
     */
    static class BasePushData {
        private String msgid;
        private int type;
        private String message;

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "BasePushData{" +
                    "msgid='" + msgid + '\'' +
                    ", type=" + type +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.i(TAG, "JPush 推送 收到注册成功回调 : " + registrationId);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.i(TAG, "JPush 推送 收到Tag 相关【增删查改】的操作的回调: Sequence :" + jPushMessage.getSequence() + " Tags:" + jPushMessage.getTags());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.i(TAG, "JPush 推送 收到Alias 相关的操作的回调 Sequence :" + jPushMessage.getSequence() + " Alias : " + jPushMessage.getAlias());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        Log.i(TAG, "JPush 推送 收到设置手机号回调 Sequence :" + jPushMessage.getSequence() + " MobileNumber :" + jPushMessage.getMobileNumber());
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);

        TextUtils.equals(context.getPackageName(), customMessage.appId);
        Log.e(TAG, "JPush 推送 收到自定义消息 : " + customMessage.toString());
        // Parsing runs after the superclass call and the log, so the raw message is logged even
        // when its body is not usable JSON.
        parseCustomMessage(context, customMessage);


    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        Log.e(TAG, "JPush 推送 收到 注册失败回调消息 :" + cmdMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, "JPush 推送 收到通知栏消息 : " + notificationMessage.toString());


    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.e(TAG, "JPush 推送 收到用户点击了通知栏消息 : " + notificationMessage.toString());
        // The extras string is parsed and also passed on unchanged, so the detail screen receives
        // both the full JSON and the type taken from it.
        BasePushData pushData = JSON.parseObject(notificationMessage.notificationExtras, BasePushData.class);
        Activity_Mine_MessDetails.pushToMsgDetialPage(context, notificationMessage.notificationExtras, pushData.getType());
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.e(TAG, "JPush 推送 收到长连接状态回调 : " + isConnected);
    }

    public void parseClickNotifyEvent(Context context, CustomMessage customMessage) {
    }


    /**
     * Only type 32 leads to a broadcast. Every other type is parsed and then dropped.
     */
    private void parseCustomMessage(Context context, CustomMessage customMessage) {
        BasePushData pushData = JSON.parseObject(customMessage.message, BasePushData.class);
        if (pushData.getType() == 32) {
            // The broadcast carries only this action and no extras, so receivers learn nothing
            // beyond the event itself.
            sendLocalBroadcast(context, "com.elnevo.push.pass.certificate.used.action");
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it inside this app's
     * process, not to system-wide receivers.
     */
    private void sendLocalBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

}
