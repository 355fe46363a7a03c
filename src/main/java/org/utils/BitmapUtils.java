/*
 * Converts bitmaps to and from base64 text and turns an image URI into a file path. The three
 * methods share no state and each can be called on its own.
 */
package org.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * PNG bytes as base64, without a "data:" prefix.
     */
    public static String BitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the whole image is encoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the text on one line, with no line breaks inside it.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Accepts plain base64 or a "data:image/...;base64," text; null when it does not decode.
     */
    public static Bitmap Base64ToBitmap(String base64) {
        if (base64 == null) return null;
        try {
            // indexOf gives -1 when there is no comma, so substring(0) keeps the whole text. For
            // "data:image/png;base64,AAAA" it keeps only AAAA.
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes do not form an image, so bad input
            // yields null either way.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The file path behind a file:// or content:// URI, or null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A URI with no scheme is read as a plain path.
        if (scheme == null || "file".equals(scheme)) return uri.getPath();
        if (!"content".equals(scheme)) return null;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // getColumnIndex gives -1 when the provider has no such column; that case falls
                // through to null.
                if (index >= 0) return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // A failed query, such as a refused permission, gives null instead of an exception.
            return null;
        }
        return null;
    }
}
