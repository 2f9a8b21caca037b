/*
 * Encodes text into a QR module matrix with zxing, paints it pixel by pixel into an ARGB bitmap
 * and optionally centres a logo on top; null hints are left out.
 */
package com.zalvora.far.subluego.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code (zxing) as a bitmap: modules in colorBlack (or, when given, the matching pixels
 * of blackBitmap), background in colorWhite, an optional logo in the centre taking logoPercent of
 * the width.
 */
public class QRCodeGenerateUtil {
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent, Bitmap blackBitmap) {
        // Empty content or a non-positive size returns null instead of drawing anything.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (characterSet != null) hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        if (errorCorrection != null) hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        if (margin != null) hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        // An encoding failure, or an invalid hint value, makes the method return null.
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The pattern image is stretched to exactly width by height without filtering, so its
        // pixel (x, y) lines up with the same QR pixel.
        Bitmap black = blackBitmap == null ? null : Bitmap.createScaledBitmap(blackBitmap, width, height, false);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean set = matrix.get(x, y);
                // Unset modules get colorWhite; set ones take the pattern's pixel if a pattern was
                // given, else colorBlack.
                pixels[y * width + x] = !set ? colorWhite : black != null ? black.getPixel(x, y) : colorBlack;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The logo is drawn only for a percent strictly between 0 and 1; e.g. width 400 and 0.2
        // give an 80-pixel square at offset 160 for a square code.
        if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
            int size = (int) (width * logoPercent);
            Bitmap logo = Bitmap.createScaledBitmap(logoBitmap, size, size, true);
            new Canvas(bitmap).drawBitmap(logo, (width - size) / 2f, (height - size) / 2f, null);
        }
        return bitmap;
    }
}
