package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushMessage: the result of an alias, tag or mobile-number operation.
 */
public class JPushMessage implements Serializable {
    String alias;
    Set<String> tags;
    String mobileNumber;
    private final int sequence;

    JPushMessage(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
