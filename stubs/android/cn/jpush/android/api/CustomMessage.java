package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's CustomMessage: a custom (pass-through) message from the push server.
 */
public class CustomMessage implements Serializable {
    public String messageId;
    public String appId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', appId='" + appId + "', title='" + title
                + "', message='" + message + "', extra='" + extra + "'}";
    }
}
