/*
 * Renders text as a QR bitmap and saves it. ZXing encodes the content into a BitMatrix, each
 * module becomes a black or white pixel of an ARGB bitmap, an optional logo is scaled onto the
 * centre, and the result is written as JPEG. Every exception along the way is logged and reported
 * as false, so callers only check the boolean.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    /**
     * 生成二维码图片，logo 画在中间（占五分之一宽），以 JPEG 写到 filePath
     *
     * @return 成功为 true
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // 高容错，中间的 logo 遮住的部分仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Uses a quiet zone of one module instead of ZXing's default of four, which leaves
            // more of the image for the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major pixel array: index y*width+x, matching the stride passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo square is width/5 on both axes and centred. For example, 500x600 gives
                // half = 50 and the rect (200,250)-(300,350), and drawBitmap scales the logo to
                // fit it.
                int half = width / 10;
                new Canvas(bitmap).drawBitmap(logo, null,
                        new Rect(width / 2 - half, height / 2 - half, width / 2 + half, height / 2 + half), null);
            }
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                // Returns compress's own result, so an encoding failure gives false without an
                // exception; try-with-resources closes the file on every path.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            LOG.e("QRCodeUtil", "createQRImage failed: " + e);
            return false;
        }
    }
}
