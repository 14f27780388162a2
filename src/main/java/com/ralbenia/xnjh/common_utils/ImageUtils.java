package com.ralbenia.xnjh.common_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /**
     * Returns the JPEG image mirrored left to right, as JPEG bytes.
     */
    public static byte[] mirrorImage(byte[] jpeg) {
        return mirrorImage(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /**
     * Returns the bitmap mirrored left to right, as JPEG bytes.
     */
    public static byte[] mirrorImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mirrored.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
