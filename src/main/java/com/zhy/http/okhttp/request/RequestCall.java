/*
 * Wraps a built Request and sends it through the shared client from OkHttpUtils. execute derives a
 * per-call client when any time-out is above zero, creates the okhttp Call from it, stores it for
 * getCall, and passes this object with the callback to OkHttpUtils.execute. A time-out left at
 * zero keeps the shared client's value.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One built request. Time-outs given here, in milliseconds, apply to this call only.
 */
public class RequestCall {

    private final Request request;
    private Call call;
    private long connTimeOut;
    /**
     * The read and write time-outs can be set only through executeTimeOut, while connTimeOut also
     * has its own setter.
     */
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public void execute(Callback<?> callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            // newBuilder starts from the shared client's settings and shares its connection pool
            // and dispatcher, so only the changed time-outs differ.
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        // Stored before the hand-off, so getCall returns the call made with the adjusted client.
        // It stays null until execute runs.
        call = client.newCall(request);
        // A null callback is replaced with CALLBACK_DEFAULT.
        OkHttpUtils.getInstance().execute(this, callback != null ? callback : Callback.CALLBACK_DEFAULT);
    }

    public void executeTimeOut(Callback<?> callback, long connTimeOut, long readTimeOut, long writeTimeOut) {
        // Overwrites all three values, so a zero here clears a time-out set earlier. For example,
        // (cb, 0, 30000, 0) changes only the read time-out, to 30 s.
        this.connTimeOut = connTimeOut;
        this.readTimeOut = readTimeOut;
        this.writeTimeOut = writeTimeOut;
        execute(callback);
    }

    public Request getRequest() {
        return request;
    }

    public Call getCall() {
        return call;
    }
}
