package org.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.application.BaseApplication;

import java.io.File;

/**
 * App update: the new APK is downloaded by the system DownloadManager into the public Download
 * folder; DownloadReceiver hands the finished file to installApk.
 */
public class ApkVersionUtils {

    public static void downloadApp(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "peakecloud.apk");
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadReceiver only acts on the download whose id is kept here.
        BaseApplication.getInstance().setDownloadReference(manager.enqueue(request));
    }

    /**
     * localUri is the download's file:// URI.
     */
    public static void installApk(Context context, String localUri) {
        File apk = new File(Uri.parse(localUri).getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.rentezo.peakecloud.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
