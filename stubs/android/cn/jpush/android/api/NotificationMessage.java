package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's NotificationMessage: a notification shown by the push service.
 */
public class NotificationMessage implements Serializable {
    public String msgId;
    public String appId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', appId='" + appId + "', notificationTitle='"
                + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
