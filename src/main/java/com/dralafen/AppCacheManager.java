/*
 * Process-wide singleton holding one mutable virtual_id, null until set.
 */
package com.dralafen;

public enum AppCacheManager {
    INSTANCE;
    private String virtual_id;

    public String getVirtual_id() {
        return virtual_id;
    }

    public void setVirtual_id(String virtual_id) {
        this.virtual_id = virtual_id;
    }
}
