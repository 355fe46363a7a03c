package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentezo.peakecloud.parking.parking.SearchPlateResultActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Stand-in for the "ZXing simplified" module's camera scanner (a device, not rebuilt): the user
 * picks a picture of the QR code instead, which zxing core decodes. By the extra "comeplace":
 * "findcar" returns RESULT_OK with "scan_result" and the caller's extras echoed; "scanpay" goes on
 * to the parking payment with position 3 ("scan_result", "type"). Nothing found or nothing picked
 * ends it with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        String result = resultCode == RESULT_OK && data != null && data.getData() != null ? decode(data.getData()) : null;
        if (result == null) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        } else if ("scanpay".equals(getIntent().getStringExtra("comeplace"))) {
            Intent pay = new Intent(this, SearchPlateResultActivity.class);
            pay.putExtra("position", 3);
            pay.putExtra("scan_result", result);
            // 2 is the parking-fee entry, as FeeHomeActivity numbers its "type".
            pay.putExtra("type", 2);
            startActivity(pay);
        } else {
            Intent back = new Intent().putExtras(getIntent());
            back.putExtra("scan_result", result);
            setResult(RESULT_OK, back);
        }
        finish();
    }

    /** The text of the QR code in the picture, or null. */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (IOException | SecurityException | ReaderException e) {
            return null;
        }
    }
}
