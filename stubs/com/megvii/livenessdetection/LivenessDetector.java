// Stand-in for Megvii's liveness detection engine, which no registry serves. It calls a face live
// once two consecutive preview frames differ, and fails after MAX_STILL_FRAMES frames without a
// change.
package com.megvii.livenessdetection;

import android.util.Base64;

import com.megvii.licensemanager.GreyJpeg;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

public class LivenessDetector {

    public static final int MAX_STILL_FRAMES = 100;

    public interface Listener {
        /**
         * delta is a digest of the judged frames; images holds them as greyscale JPEGs.
         */
        void onDetectionSuccess(String delta, HashMap<String, byte[]> images);

        void onDetectionFailed();
    }

    private final Listener mListener;
    private byte[] mLastFrame;
    private int mStillFrames;

    public LivenessDetector(Listener listener) {
        mListener = listener;
    }

    /**
     * Judges one NV21 preview frame by its luminance plane.
     */
    public void detect(byte[] nv21, int width, int height) {
        byte[] frame = Arrays.copyOf(nv21, width * height);
        if (mLastFrame != null && !Arrays.equals(mLastFrame, frame)) {
            HashMap<String, byte[]> images = new HashMap<>();
            images.put("still", GreyJpeg.encode(mLastFrame, width, height));
            images.put("live", GreyJpeg.encode(frame, width, height));
            mListener.onDetectionSuccess(digest(mLastFrame, frame), images);
        } else if (++mStillFrames >= MAX_STILL_FRAMES) {
            mListener.onDetectionFailed();
        }
        mLastFrame = frame;
    }

    private static String digest(byte[] still, byte[] live) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(still);
            return Base64.encodeToString(sha.digest(live), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
