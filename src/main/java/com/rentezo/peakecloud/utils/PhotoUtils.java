/*
 * Prepares avatar images. One method crops a bitmap to a centred circle in a new ARGB_8888 bitmap,
 * and the other writes a bitmap as a PNG file and returns its path. Both return null for a null
 * bitmap.
 */
package com.rentezo.peakecloud.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像处理：裁成圆形、保存到本地
 */
public class PhotoUtils {

    /**
     * Cuts the centred square of the bitmap into a circle. The uri of the source is not needed.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        if (bitmap == null) {
            return null;
        }
        // For a 400 by 300 bitmap, size is 300, left is 50 and top is 0, so the middle 300 by 300
        // square is taken.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The opaque circle drawn first acts as the destination. SRC_IN keeps the bitmap's pixels
        // only where that circle is, which leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * Writes the bitmap as dirPath/fileName.png and returns its absolute path, or null on failure.
     */
    public static String savePhoto(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 is ignored by PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
