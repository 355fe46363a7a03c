package com.rentezo.peakecloud.utils;

import android.content.Context;
import android.os.Build;

import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import okhttp3.Call;

/**
 * Writes each uncaught crash to a file under files/crash, then lets the previous handler end the
 * process. sendPreviousReportsToServer uploads those files to the crash-log URL and deletes each
 * one the server accepted.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveReport(thread, ex);
        if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
    }

    private File reportDir() {
        return new File(mContext.getFilesDir(), "crash");
    }

    private void saveReport(Thread thread, Throwable ex) {
        File dir = reportDir();
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        long time = System.currentTimeMillis();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
            out.println("time=" + DateUtils.times2(time));
            out.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
            out.println("thread=" + thread.getName());
            ex.printStackTrace(out);
        } catch (IOException ignored) {
            // Nothing more can be done while the process is going down.
        }
    }

    /**
     * Only starts the uploads (multipart field "file"); it does not wait for them.
     */
    public void sendPreviousReportsToServer() {
        if (mContext == null) return;
        File[] reports = reportDir().listFiles();
        if (reports == null) return;
        for (final File report : reports) {
            OkHttpUtils.post()
                    .url(BaseUrlManager.getInstance().getSubminCreashUrl())
                    .addFile("file", report.getName(), report)
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Kept on disk for the next start.
                        }

                        @Override
                        public void onResponse(ResponseBean response) {
                            if (response.getResultCode()) report.delete();
                        }
                    });
        }
    }
}
