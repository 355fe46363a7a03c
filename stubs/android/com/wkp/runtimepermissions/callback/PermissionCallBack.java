package com.wkp.runtimepermissions.callback;

/**
 * Stand-in for the RuntimePermission library's callback (library not served).
 */
public interface PermissionCallBack {
    void onCheckPermissionResult(boolean hasPermission);
}
