/*
 * Holds one shared OkHttpClient in a lazily created singleton and runs RequestCall objects on it.
 * execute hands each call to OkHttp's queue and routes every result through the main-thread
 * handler. A callback therefore sees onBefore, then either onResponse or onError, then onAfter, in
 * that order.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.CookieStore;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of the HTTP layer. Requests run on OkHttp's own threads and parseNetworkResponse runs
 * there too; onBefore, onError, onResponse and onAfter are posted to the main looper.
 */
public class OkHttpUtils {

    /**
     * Volatile so that a thread reading the instance sees it fully built; creating it and swapping
     * the client both happen under the class lock.
     */
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * Every later request uses this client; a new call replaces the client of an earlier one.
     */
    public static OkHttpUtils initOkHttpSdk(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            // getInstance passes null, so on first use it creates a default OkHttpClient and
            // afterwards never replaces the client.
            if (mInstance == null) {
                mInstance = new OkHttpUtils(okHttpClient);
            } else if (okHttpClient != null) {
                mInstance.mOkHttpClient = okHttpClient;
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        return initOkHttpSdk(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * The store behind the client's CookieJarImpl, or null when the client keeps no cookies.
     */
    public CookieStore getCookieStore() {
        CookieJar cookieJar = mOkHttpClient.cookieJar();
        return cookieJar instanceof CookieJarImpl ? ((CookieJarImpl) cookieJar).getCookieStore() : null;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final RequestCall requestCall, final Callback callback) {
        final Request request = requestCall.getRequest();
        // On the main thread onBefore runs directly, so it finishes before the call is queued.
        // From another thread it is posted, and because results are posted later to the same
        // handler, it still runs first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(request);
        } else {
            mDelivery.post(() -> callback.onBefore(request));
        }
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        // A call canceled after its response arrived is reported as an error and
                        // is not parsed.
                        sendFailResultCallback(call, new IOException("Canceled!"), callback);
                    } else if (!response.isSuccessful()) {
                        // Any status outside 200 to 299 becomes an IOException carrying the code,
                        // and the body is not parsed.
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                    } else {
                        // Exceptions thrown while parsing land in the catch below and reach
                        // onError.
                        final Object result = callback.parseNetworkResponse(response);
                        mDelivery.post(() -> {
                            callback.onResponse(result);
                            callback.onAfter();
                        });
                    }
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback);
                } finally {
                    // The body is closed once parsing returns, so parseNetworkResponse must read
                    // everything it needs before then.
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    /**
     * Posted so that onError runs on the main thread, with onAfter right after it.
     */
    private void sendFailResultCallback(final Call call, final Exception e, final Callback<?> callback) {
        mDelivery.post(() -> {
            callback.onError(call, e);
            callback.onAfter();
        });
    }
}
