package com.wkp.runtimepermissions.util;

import android.Manifest;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.wkp.runtimepermissions.callback.PermissionCallBack;

import org.perminssion.RunnTimePreminssion;

/**
 * Stand-in for the RuntimePermission library's RuntimePermissionUtil (library not served): asks for
 * every permission of the group through the project's RunnTimePreminssion and answers once, true
 * only when all were granted.
 */
public class RuntimePermissionUtil {

    public static void checkPermissions(Context context, String permissionGroup, PermissionCallBack callBack) {
        String[] permissions = Manifest.permission_group.CAMERA.equals(permissionGroup)
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final int[] answered = {0};
        final boolean[] allGranted = {true};
        RunnTimePreminssion.requestEach((FragmentActivity) context, (permission, granted, shouldShowRationale) -> {
            allGranted[0] &= granted;
            if (++answered[0] == permissions.length) callBack.onCheckPermissionResult(allGranted[0]);
        }, permissions);
    }
}
