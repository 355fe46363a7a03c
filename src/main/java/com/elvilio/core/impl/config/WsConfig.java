/*
 * Holds the settings a WebSocket client is built from, created through Builder. build copies the
 * builder's fields, so later builder calls don't change a config that is already built.
 */
package com.elvilio.core.impl.config;

import android.content.Context;

/**
 * WebSocket 连接配置
 */
public class WsConfig {

    private final String wsUrl;
    private final Context context;

    private WsConfig(Builder builder) {
        wsUrl = builder.wsUrl;
        context = builder.context;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        /**
         * Fields left unset stay null, and build does not check them.
         */
        private String wsUrl;
        private Context context;

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public WsConfig build() {
            return new WsConfig(this);
        }
    }
}
