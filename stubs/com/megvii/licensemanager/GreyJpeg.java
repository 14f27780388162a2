// Part of the stand-ins for Megvii's engines, which no registry serves: turns a frame's
// luminance plane into a greyscale JPEG.
package com.megvii.licensemanager;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class GreyJpeg {

    public static byte[] encode(byte[] luminance, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (luminance[i] & 0xff) * 0x010101;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
