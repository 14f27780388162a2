// Stand-in for Megvii's card-quality engine, which no registry serves. A frame passes when its
// luminance plane is not uniform.
package com.megvii.idcardquality;

import com.megvii.licensemanager.GreyJpeg;

public class IDCardQualityChecker {

    /**
     * Returns the NV21 frame as a greyscale JPEG when it passes, else null.
     */
    public byte[] check(byte[] nv21, int width, int height) {
        for (int i = 1; i < width * height; i++) {
            if (nv21[i] != nv21[0]) {
                return GreyJpeg.encode(nv21, width, height);
            }
        }
        return null;
    }
}
