/*
 * An OkHttp interceptor that reads each plain-text response body as JSON and acts on its
 * errorCode. For -997, with auto-login on and a stored account and password, it sends a login
 * request through the same chain, hands the login result to MemoryManager and replays the first
 * request. For -996 it logs out and opens LoginActivity. Renewals are serialised on the
 * interceptor instance, and renewedAt lets calls that failed during a renewal replay without
 * logging in again. Otherwise the original response is returned.
 */
package com.rentezo.callback;

import android.content.Intent;
import android.os.Bundle;

import com.application.BaseApplication;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.cyvolor.AppApplication;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;
import org.utils.SPUtils;
import org.utils.StringUtils;

public class LoginFilter implements Interceptor {

    /**
     * Default charset when there is no Content-Type, or when it names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    // When the session was last renewed: a call sent before that replays without logging in again.
    private long renewedAt;
    public Bundle mbundle;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Taken before the call is sent, so it can be compared with renewedAt to tell whether a
        // renewal finished after this call went out.
        long sentAt = System.nanoTime();
        Response originalResponse = chain.proceed(originalRequest);
        ResponseBody responseBody = originalResponse.body();
        // Read before buffering; -1 means unknown and still passes the non-zero check below, so
        // only a declared empty body skips parsing.
        long contentLength = responseBody.contentLength();
        // Bodyless responses and bodies with any Content-Encoding but identity pass through
        // untouched, since their bytes are not read as text here.
        if (HttpHeaders.hasBody(originalResponse) && !bodyEncoded(originalResponse.headers())) {
            BufferedSource source = responseBody.source();
            // Buffers the whole body in memory without consuming it, so the caller can still read
            // the same bytes.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Uses the charset named in Content-Type, falling back to UTF-8; an unknown
                    // charset name stops inspection.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return originalResponse;
                }
            }
            if (!isPlaintext(buffer)) {
                return originalResponse;
            }
            if (contentLength != 0) {
                // Reads a clone so the buffered bytes stay in the source for the caller.
                String result = buffer.clone().readString(charset);
                String psw = SharedPreferencesUtils.getString(BaseApplication.getContext(),"loginPassword");
                String phone = SharedPreferencesUtils.getString(BaseApplication.getContext(),"loginAccount");
                if(!StringUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when errorCode is absent or not a number, so such bodies
                        // match neither branch and pass through.
                        int errorCode = jsonObject.optInt("errorCode");
                        if(errorCode == -997 && MemoryManager.getInstance().isAutoLogin()){
                            if(StringUtils.isEmpty(psw) || StringUtils.isEmpty(phone)){
                                // With no stored credentials there is nothing to log in with, so
                                // the user is sent to the login screen and the failing response is
                                // still returned.
                                goTpLogin(errorCode);
                            }else synchronized (this) {
                                // Example: calls A and B go out and both get -997; A takes the
                                // lock, logs in and sets renewedAt; B then finds its sentAt
                                // earlier than renewedAt and simply replays.
                                if (sentAt < renewedAt) {
                                    // The first body is closed before the request is sent again so
                                    // its resources are released.
                                    originalResponse.body().close();
                                    return chain.proceed(originalRequest);
                                }
                                // Session expired: log in again with the stored credentials and retry
                                Request request = getLoginRequest();
                                // The login request passes through the rest of this same chain, so
                                // it goes through the remaining interceptors too.
                                Response loginResponse = chain.proceed(request);
                                ResponseBody loginBody = loginResponse.body();
                                long loginContentLength = loginBody.contentLength();
                                if (HttpHeaders.hasBody(loginResponse) && !bodyEncoded(loginResponse.headers())) {
                                    BufferedSource loginSource = loginBody.source();
                                    loginSource.request(Long.MAX_VALUE);
                                    Buffer loginBuffer = loginSource.buffer();
                                    MediaType loginContentType = loginBody.contentType();
                                    if (loginContentType != null) {
                                        try {
                                            // Reuses the charset variable, so the login body is
                                            // decoded with its own Content-Type charset.
                                            charset = loginContentType.charset(UTF8);
                                        } catch (UnsupportedCharsetException e) {
                                            // If the login body cannot be read as text, the first
                                            // response is returned as is, with no redirect to the
                                            // login screen.
                                            return originalResponse;
                                        }
                                    }
                                    if (!isPlaintext(loginBuffer)) {
                                        return originalResponse;
                                    }
                                    if (loginContentLength != 0) {
                                        String loginResult = loginBuffer.clone().readString(charset);
                                        if(!StringUtils.isEmpty(loginResult)){
                                            try{
                                                JSONObject loginJson = new JSONObject(loginResult);
                                                // Only a resultCode of SUCCESS counts; getString
                                                // throws if either field is missing, which lands in
                                                // the catch and opens the login screen.
                                                if("SUCCESS".equals(loginJson.getString("resultCode"))){
                                                    MemoryManager.getInstance().onLogin(loginJson.getString("resultData"));
                                                    // Set after onLogin so calls waiting on the lock
                                                    // replay with the updated session instead of logging
                                                    // in again.
                                                    renewedAt = System.nanoTime();
                                                    loginResponse.body().close();
                                                    originalResponse.body().close();
                                                    // The replay's response is returned as is; this
                                                    // interceptor does not inspect it again.
                                                    return chain.proceed(originalRequest);
                                                }else{
                                                    goTpLogin(errorCode);
                                                }
                                            }catch (JSONException e){
                                                e.printStackTrace();
                                                goTpLogin(errorCode);
                                            }
                                        }else{
                                            goTpLogin(errorCode);
                                        }
                                    }
                                }

                            }
                        }else if(errorCode == -996){
                            // Acts only while MemoryManager reports a logged-in state; otherwise
                            // the response just passes through.
                            if(MemoryManager.getInstance().isLogin()){
                                MemoryManager.getInstance().onLogout();
                                goTpLogin(errorCode);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object is logged and the response is returned
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            }
            return originalResponse;
        } else {
            return originalResponse;
        }
    }
    /**
     * Passes the error code to LoginActivity as the errorCode extra; FLAG_ACTIVITY_NEW_TASK is
     * needed because the start comes from an application context, not an activity.
     */
    private void goTpLogin(int errorCode){
        Intent intent = new Intent(AppApplication.getContext(), LoginActivity.class);
        intent.putExtra("errorCode",errorCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getContext().startActivity(intent);
    }

    /**
     * Builds a form POST to the login URL whose single params field holds the stored account and
     * password, encoded by OkhttpParamsUtils.getRequestData; it reads through SPUtils, while
     * intercept checks the same keys through SharedPreferencesUtils.
     */
    public Request getLoginRequest(){
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phone", SPUtils.getStringValue(BaseApplication.getContext(), "loginAccount"));
        paramsMap.put("password", SPUtils.getStringValue(BaseApplication.getContext(), "loginPassword")); // stored as the server takes it
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", OkhttpParamsUtils.getRequestData(paramsMap));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(BaseUrlManager.getInstance().getLoginUrl()).post(requestBody).build();

        return request;
    }

    /**
     * Treats a body as text if none of the first 16 code points in its first 64 bytes is a
     * non-whitespace control character; a body starting with a NUL byte is rejected, while tabs
     * and newlines pass. An empty buffer counts as text.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            // Copies rather than reads, so the body bytes stay in place.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


    /**
     * A missing header counts as not encoded; gzip counts as encoded, identity in any letter case
     * does not.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
