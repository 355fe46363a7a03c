/*
 * Reacts to a download-complete broadcast by matching its id against the reference stored on the
 * application. It then looks up that download's local URI through DownloadManager and passes it to
 * ApkVersionUtils.installApk.
 */
package com.rentezo.peakecloud.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.application.BaseApplication;

import java.util.Objects;

import org.utils.ApkVersionUtils;

public class DownloadReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra yields -1. The requireNonNull on the next line throws
        // if the application instance is null, and it sits outside the try.
        long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long downloadReference = Objects.requireNonNull(BaseApplication.Companion.getInstance()).getDownloadReference();
        // Only handle the download this app started
        if (reference == downloadReference) {
            try {
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(reference);
                Cursor cursor = dManager.query(query);
                if (cursor.moveToFirst()) {
                    // The value is a URI string, not a plain file path, and it is passed on
                    // unchanged. A null value skips the install.
                    @SuppressLint("Range") String fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (fileName != null) {
                        Log.i("TAG", "onReceive: DownloadReceiver fileName :" + fileName);
                        ApkVersionUtils.installApk(context, fileName);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
