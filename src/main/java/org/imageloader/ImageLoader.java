/*
 * Checks the address, then enqueues a GET on a shared OkHttpClient. The callback decodes the body
 * into a Bitmap on OkHttp's thread and posts either the bitmap or errorRes to target through a
 * main-looper Handler.
 */
package org.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 图片加载: fetches an image with okhttp on its worker thread and sets it on the main thread; an
 * empty or bad address, a failed request or undecodable data shows the error image.
 */
public class ImageLoader {
    /**
     * One client for every load, so all loads share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void loadImageWithError(Context context, String url, @DrawableRes int errorRes, ImageView target) {
        // isEmpty covers both null and empty. parse returns null for anything that is not a
        // well-formed http or https URL.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // Runs on the caller's thread and sends no request.
            target.setImageResource(errorRes);
            return;
        }
        // Bound to the main looper, so posts reach the UI thread no matter which thread called
        // this.
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, the error image goes to target on the main thread.
                main.post(() -> target.setImageResource(errorRes));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                // try-with-resources closes the body even when decoding fails, and a null body is
                // simply not closed.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // A non-2xx answer is never decoded. decodeStream returns null for data
                        // that is not an image, which leads to the error image below.
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                // Copied to a final local so the lambda can capture it.
                final Bitmap image = bitmap;
                main.post(() -> {
                    if (image != null) {
                        target.setImageBitmap(image);
                    } else {
                        target.setImageResource(errorRes);
                    }
                });
            }
        });
    }
}
